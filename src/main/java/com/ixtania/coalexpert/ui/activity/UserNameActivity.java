/*
 * Edits the user's nickname. Tapping save sends the id and the entered text as JSON to
 * user_name_url on a background thread. A reply with retCode "1" replaces the stored login,
 * returns the name to the caller under "result1" and closes the screen. The server's message, or a
 * generic one when the request throws, is shown through the handler on the main thread.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 个人中心用户名
 */
public class UserNameActivity extends BaseActivity {

	private ImageView iv_modification_name_back;
	private TextView tv_modification_save;
	private EditText et_modification_name;
	private String nickname,user_name;
	private String retMessage;

	@Override
	protected void inits() {
		setContentView(R.layout.activity_user_name);
		iv_modification_name_back = (ImageView) findViewById(R.id.iv_modification_name_back);
		tv_modification_save = (TextView) findViewById(R.id.tv_modification_save);
		et_modification_name = (EditText) findViewById(R.id.et_modification_name);
		iv_modification_name_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		tv_modification_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
							// retMessage is set before each post of 2122241, so the handler has
							// the text to show whichever path posts it.
							nickname = et_modification_name.getText().toString();
							try{
								String url = UiUtils.getResources().getString(
										R.string.host_url)+ UiUtils.getResources().getString(R.string.user_name_url);
								JSONObject obj = new JSONObject();
								obj.put("id", UserInfoUtils.getLogin(UserNameActivity.this).id);
								obj.put("nickname", nickname);
								String request = UrlUtils.Request(url,obj);
								Gson gson = new Gson();
								Logins errorInfo = gson.fromJson(request, Logins.class);
								retMessage = errorInfo.retMessage;
								if (!"1".equals(errorInfo.retCode)) {
									// A refusal only shows the server's message: the stored login
									// and the screen stay.
									handler.sendEmptyMessage(2122241);
									return;
								}
								Login item = errorInfo.item;
								UserInfoUtils.saveLogin(item,UserNameActivity.this);
								Message message = new Message();
								message.what = 2122241;
								handler.sendMessage(message);
								// RESULT_OK with result1 lets UserActivity show the new name
								// without reloading the stored login.
								Intent intent =new Intent();
								intent.putExtra("result1", nickname);
								setResult(RESULT_OK, intent);
								finish();
							}catch (Exception e) {
								e.printStackTrace();
								// Any failure, including a reply that can't be parsed, is reported
								// with the generic servicer_tv text.
								retMessage = UiUtils.getResources().getString(R.string.servicer_tv);
								handler.sendEmptyMessage(2122241);
								}
							}
				}).start();
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so the toast runs there whichever thread posts
	 * 2122241.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
			case 2122241:
				Toast.makeText(UserNameActivity.this, retMessage, Toast.LENGTH_LONG).show();
				
				break;
			}
		};
	};
}
