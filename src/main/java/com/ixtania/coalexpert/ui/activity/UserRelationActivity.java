/*
 * Lets the user replace the phone number on their account. The typed text and the stored login id
 * are posted to the user update endpoint from a worker thread. The worker writes retMessage and
 * then posts a code to the handler, which shows that message as a toast on the main thread. When
 * the server answers with retCode "1", the returned login replaces the stored one, and the new
 * number goes back to the caller as the "result4" extra before the screen closes.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
 * 此类用于修改用户绑定手机号
 *
 */
public class UserRelationActivity extends BaseActivity {
	private ImageView iv_modification_name_back;
	private TextView tv_modification_save;
	private EditText et_modification_name;
	private String username;
	private String user_relation;
	private String retMessage;
	// 界面刷新
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so this toast runs there.
		// It reads retMessage, which the worker must set before it sends this code.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 489894:
				Toast.makeText(UserRelationActivity.this, retMessage, Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};
	
	@Override
	protected void inits() {
		setContentView(R.layout.activity_user_name);
		
		iv_modification_name_back = (ImageView) findViewById(R.id.iv_modification_name_back);
		tv_modification_save = (TextView) findViewById(R.id.tv_modification_save);
		et_modification_name = (EditText) findViewById(R.id.et_modification_name);
		
		// Brings up a phone keypad, but the text is still sent exactly as typed, with no format
		// check.
		et_modification_name.setInputType(InputType.TYPE_CLASS_PHONE);
		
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
						// The field is read on the worker at click time, so the value posted and
						// the value returned as the result are the same string.
						username = et_modification_name.getText().toString();
						try {
							String url = UiUtils.getResources().getString(
									R.string.host_url)
									+ UiUtils.getResources().getString(
											R.string.user_name_url);
							JSONObject obj = new JSONObject();
							obj.put("id",
									UserInfoUtils.getLogin(
											UserRelationActivity.this).id);
							obj.put("phone", username);
							String request = UrlUtils.Request(url, obj);
							Gson gson = new Gson();
							// Gson returns null for an empty response, so errorInfo.retMessage
							// throws and control goes to the catch. Nothing is saved and the
							// screen stays open.
							Logins errorInfo = gson.fromJson(request,
									Logins.class);
							retMessage = errorInfo.retMessage;
							if (!"1".equals(errorInfo.retCode)) {
								// A refusal only shows the server's message: the stored login and
								// the screen stay.
								handler.sendEmptyMessage(489894);
								return;
							}
							Login item = errorInfo.item;
							// The login is saved before the result is set, so a caller reading
							// "result4" already finds the new login stored.
							UserInfoUtils.saveLogin(item, UserRelationActivity.this);
							Message message = new Message();
							message.what = 489894;
							handler.sendMessage(message);

							Intent intent = new Intent();
							intent.putExtra("result4", username);
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, whether from building the JSON, the request or
							// reading the reply, shows this generic server text instead of the
							// server's own message.
							retMessage = UiUtils.getResources().getString(R.string.servicer_tv);
							handler.sendEmptyMessage(489894);
						}
					}
				}).start();
			}
		});

	}

}
