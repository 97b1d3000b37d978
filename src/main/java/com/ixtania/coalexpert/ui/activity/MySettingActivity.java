/*
 * Settings screen with a push-notification switch and a set of clickable rows. inits sets the
 * layout, looks up the views and sets the switch from the current JPush state before attaching its
 * listener. It then attaches one shared click listener to the back button and to all seven rows.
 * That listener dispatches on view id to finish, open another screen, or start the clear-cache or
 * logout flow, each of which first asks for confirmation in a dialog. Logout clears the stored
 * user, deletes a preferences file, signs out of the chat SDK and returns to LoginActivity.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;

public class MySettingActivity extends BaseActivity {

	private ImageView iv_user_setting_back;
	private RelativeLayout my_rl_setting_about;
	private RelativeLayout my_rl_setting_cache;
	private RelativeLayout my_rl_setting_classfiy;
	private RelativeLayout my_rl_setting_help;
	private RelativeLayout my_rl_setting_infrom;
	private RelativeLayout my_rl_setting_longout;
	private RelativeLayout my_rl_setting_message;
	private Switch switchs;

	@Override
	protected void inits() {
		setContentView(R.layout.activity_my_setting);

		iv_user_setting_back = (ImageView) findViewById(R.id.iv_user_setting_back);
		my_rl_setting_about = (RelativeLayout) findViewById(R.id.my_rl_setting_about);
		my_rl_setting_cache = (RelativeLayout) findViewById(R.id.my_rl_setting_cache);
		my_rl_setting_classfiy = (RelativeLayout) findViewById(R.id.my_rl_setting_classfiy);
		my_rl_setting_help = (RelativeLayout) findViewById(R.id.my_rl_setting_help);
		my_rl_setting_infrom = (RelativeLayout) findViewById(R.id.my_rl_setting_infrom);
		my_rl_setting_longout = (RelativeLayout) findViewById(R.id.my_rl_setting_longout);
		my_rl_setting_message = (RelativeLayout) findViewById(R.id.my_rl_setting_message);
		switchs = (Switch) findViewById(R.id.switchs);

		// The switch is checked before the listener is attached, so setting the initial state does
		// not call resumePush. It starts as the push state is.
		switchs.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
		switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//推送消息开始
					JPushInterface.resumePush(getApplicationContext());
				} else {
					//推送消息停止
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
		// Must run after findViewById has filled every field, or the setOnClickListener calls
		// would hit null views.
		addSetClickListener();
	}
	/**
	 * 添加点击事件
	 */
	private void addSetClickListener() {
		iv_user_setting_back.setOnClickListener(myClickListener);
		my_rl_setting_about.setOnClickListener(myClickListener);
		my_rl_setting_cache.setOnClickListener(myClickListener);
		my_rl_setting_classfiy.setOnClickListener(myClickListener);
		my_rl_setting_help.setOnClickListener(myClickListener);
		my_rl_setting_infrom.setOnClickListener(myClickListener);
		my_rl_setting_longout.setOnClickListener(myClickListener);
		my_rl_setting_message.setOnClickListener(myClickListener);
	}

	/**
	 * Initialised as a field when the activity is constructed, so it already exists when
	 * addSetClickListener runs from inits. my_rl_setting_classfiy and my_rl_setting_infrom have no
	 * case below, so clicking them does nothing.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				/**
				 * 设置返回
				 */
				case R.id.iv_user_setting_back:
					finish();
					break;
				/**
				 * 设置安全
				 */
				case R.id.my_rl_setting_message:
					Intent intent1 = new Intent(MySettingActivity.this, SetSafetyActivity.class);
					startActivity(intent1);
					break;
				/**
				 * 清除缓存
				 */
				case R.id.my_rl_setting_cache:
					cleanCache();
					break;
				/**
				 * 帮助
				 */
				case R.id.my_rl_setting_help:
					Intent intent3 = new Intent(MySettingActivity.this, SettingHelpActivity.class);
					startActivity(intent3);
					break;
				/**
				 * 关于
				 */
				case R.id.my_rl_setting_about:
					Intent intent4 = new Intent(MySettingActivity.this, SettingAboutActivity.class);
					startActivity(intent4);
					break;
				/**
				 * 退出登录
				 */
				case R.id.my_rl_setting_longout:
					cleanLogout();
					break;
			}
		}
	};
	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button is labelled cancel and only closes the dialog. The negative button,
		// labelled confirm, does the clearing.
		builder.setTitle("您确定要清除缓存数据？")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ACache aCache = ACache.get(MySettingActivity.this);
						// Clears every entry in the ACache store, including the cached article
						// pages and user records that other screens read.
						aCache.clear();
						dialog.dismiss();

					}
				});
		AlertDialog dialog = builder.create();
		// A tap outside the dialog does not dismiss it, so the user has to choose one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * 退出登录
	 */
	private void cleanLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要注销？")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
												//清出用户信息
						UserInfoUtils.loginOut(MySettingActivity.this);
						// Path of the app's config.xml preferences file, built from the package
						// name under the standard shared_prefs directory.
						File file = new File("/data/data/" + getPackageName() + "/shared_prefs", "config.xml");

						// Chat sign-out runs asynchronously and only logs its result. The steps
						// below do not wait for it.
						logoutHuanXin();
						if (file.exists()) {

							file.delete();
							// The toast is shown only when the file existed and delete was called.
							// Its return value is not checked.
							Toast.makeText(MySettingActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						}
						// This screen is finished, so back from LoginActivity does not return to it.
						Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	//退出环信账号
	private void logoutHuanXin() {
		// Both callbacks only log, so a failed chat logout does not stop the local logout or the
		// move to LoginActivity.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
						Log.i("text", "环信退出成功");
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.i("text", "环信退出失败");
			}
		});
	}
}
