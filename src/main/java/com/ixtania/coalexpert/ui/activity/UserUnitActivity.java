/*
 * Lets the user change the company on their account, reusing the name-editing layout and the same
 * update endpoint as the phone screen. A click on save posts the entered text under "company",
 * with the stored login id, from a worker thread, and the handler shows the reply's message as a
 * toast. A retCode of "1" stores the returned login, hands the text back as "result3" and closes
 * the screen.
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
 * 此类用于修改用户单位/企业
 *
 */
public class UserUnitActivity extends BaseActivity {
	private ImageView iv_modification_name_back;
	private TextView tv_modification_save;
	private EditText et_modification_name;
	private String username;
	private String user_unit;
	private String retMessage;
	// 界面刷新
	Handler handler = new Handler() {
		// This runs on the main thread, where the handler was created, and shows whatever
		// retMessage the worker last wrote.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 22132241:
				Toast.makeText(UserUnitActivity.this, retMessage, Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};
	
	@Override
	protected void inits() {
		// No input type is set here, so the field keeps the keyboard defined by the layout.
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
					public void run() {
						username = et_modification_name.getText()
								.toString();
						try {
							String url = UiUtils.getResources().getString(
									R.string.host_url)
									+ UiUtils.getResources().getString(
											R.string.user_name_url);
							JSONObject obj = new JSONObject();
							obj.put("id",UserInfoUtils.getLogin(UserUnitActivity.this).id);
							// The body carries only the id and the company, for example {"id":…,
							// "company":"…"}.
							obj.put("company", username);
							String request = UrlUtils.Request(url, obj);
							Gson gson = new Gson();
							// An empty response gives a null errorInfo, and the exception ends in
							// the catch, so nothing is saved or returned.
							Logins errorInfo = gson.fromJson(request,Logins.class);
							retMessage = errorInfo.retMessage;
							if (!"1".equals(errorInfo.retCode)) {
								// A refusal only shows the server's message: the stored login and
								// the screen stay.
								handler.sendEmptyMessage(22132241);
								return;
							}
							Login item = errorInfo.item;
							// The new login is stored before the toast and the result, so the
							// caller sees the updated data once this screen ends.
							UserInfoUtils.saveLogin(item, UserUnitActivity.this);
							Message message = new Message();
							message.what = 22132241;
							handler.sendMessage(message);

							Intent intent = new Intent();
							intent.putExtra("result3", username);
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							// The catch covers any exception thrown while building, sending or
							// parsing, and all of them end in this generic text.
							retMessage = UiUtils.getResources().getString(R.string.servicer_tv);
							handler.sendEmptyMessage(22132241);
						}
					}
				}).start();
			}
		});

	}

}
