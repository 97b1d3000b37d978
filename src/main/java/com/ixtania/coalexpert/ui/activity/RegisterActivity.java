/*
 * Validates a username, email and password, posts them to the register endpoint, and, unless the
 * reply's retCode is "-1", creates a chat-SDK account named after the user id the server returned.
 * The HTTP callback handles a rejection itself. Account creation runs on a worker thread that
 * signals the handler, which dismisses the progress dialog, shows retMessage and, when retCode is
 * "1", shows an activation notice leading to the login screen. retCode and retMessage are shared
 * by the callback, that thread and the handler.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.domaim.Register;
import com.ixtania.coalexpert.tools.UiUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

	private EditText et_register_email;
	private EditText et_register_username;
	private EditText et_register_password;
	private ImageView iv_wx_registers;
	/**
	 * Set to an empty string in onCreate and sent unchanged as the location parameter.
	 */
	private String locations;
	private String registerUsername;
	private String registerEmail;
	private String registerPassword;
	private HttpUtils mHttpUtils;
	/**
	 * Taken from the server reply, or replaced by the chat SDK's exception message if account
	 * creation fails.
	 */
	private String retMessage;
	private String retCode;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		et_register_email = (EditText) findViewById(R.id.et_register_email);
		et_register_username = (EditText) findViewById(R.id.et_register_username);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		iv_wx_registers = (ImageView) findViewById(R.id.iv_wx_registers);

		iv_wx_registers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userregisters();
			}
		});
		locations = "";

	}

	/**
	 * Checks run in order and stop at the first failure. Any empty field marks all three fields,
	 * then the email pattern is checked, then a six-character password minimum, which also clears
	 * the password field. Only after that is the network checked.
	 */
	public void userregisters() {
		// 重置错误
		et_register_username.setError(null);
		et_register_email.setError(null);
		et_register_password.setError(null);
		registerUsername = et_register_username.getText().toString().trim();
		registerEmail = et_register_email.getText().toString().trim();
		registerPassword = et_register_password.getText().toString().trim();
		if (registerEmail.equals("") || registerPassword.equals("")
				|| registerUsername.equals("")) {
			// 检查是否合法的账户和密码
			et_register_username.setError(getString(R.string.prompt_message));
			et_register_email.setError(getString(R.string.prompt_message));
			et_register_password.setError(getString(R.string.prompt_message));
		} else {
			if (!isEmailValid(registerEmail)) {
				et_register_email.setError(getString(R.string.error_invalid_email));
			} else if (registerPassword.length() < 6) {
				et_register_password.setError(getString(R.string.error_invalid_password));
				et_register_password.setText("");
			} else {

				if (isNetworkAvailable(RegisterActivity.this)) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在注册...");
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(false);
					mHttpUtils = new HttpUtils();
					// A zero cache expiry keeps xUtils from reusing a cached reply for this
					// request.
					mHttpUtils.configDefaultHttpCacheExpiry(0);
					RequestParams params = new RequestParams();
					// loginName, email and location go in the query string, while pwd goes in the
					// request body.
					params.addQueryStringParameter("loginName",
							registerUsername);
					params.addBodyParameter("pwd", registerPassword);
					params.addQueryStringParameter("email", registerEmail);// 邮箱
					params.addQueryStringParameter("location", locations);// 定位
					mHttpUtils
							.send(HttpRequest.HttpMethod.POST,
									UiUtils.getResources().getString(
											R.string.host_url)
											+ UiUtils
													.getResources()
													.getString(
															R.string.user_register_url),
									params, new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											// Only a 200 status is processed. Inside it, retCode
											// "-1" means the server refused the registration.
											if (responseInfo.statusCode == 200) {
												String result = responseInfo.result;
												Gson gson = new Gson();
												ErrorInfo errorBean = gson
														.fromJson(
																result,
																ErrorInfo.class);
												if (errorBean.retCode
														.equals("-1")) {
													// 注册失败
													progressDialog.dismiss();
													Toast.makeText(
															RegisterActivity.this,
															errorBean.retMessage,
															Toast.LENGTH_LONG)
															.show();
												} else {
													// Parses the same reply again and keeps its code and
													// message for the handler, which runs after the chat
													// account step.
													ErrorInfo errorInfo = gson
															.fromJson(
																	result,
																	ErrorInfo.class);
													retCode = errorInfo.retCode;
													retMessage = errorInfo.retMessage;
													Register item = errorInfo.item;
													// The returned user id becomes the chat account
													// name.
													String userid = item.id;// 找到注册的用户id
													registerHuanXin(userid);
												}
											}
										}

										@Override
										public void onFailure(HttpException e,
												String s) {
											progressDialog.dismiss();
											Toast.makeText(
													RegisterActivity.this,
													UiUtils.getResources()
															.getString(
																	R.string.servicer_tv),
													Toast.LENGTH_SHORT).show();
										}
									});
				} else {
					// Without a network, only the handler's toast runs; no request or dialog is
					// created.
					Message msg = new Message();
					msg.what = 2131234213;
					handler.sendMessage(msg);
				}
			}
		}

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2323245:
				progressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, retMessage,
						Toast.LENGTH_LONG).show();
				// Only retCode "1" shows the activation notice. Any other code stops after the
				// toast.
				if (retCode.equals("1")) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("温馨提示:  请到您的邮箱里激活...")
							.setNegativeButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens the login screen without finishing this activity.
									Intent intent = new Intent(
											RegisterActivity.this,
											LoginActivity.class);
									startActivity(intent);

								}

							}).create().show();
				} else {
					return;
				}

				break;
			case 2131234213:
				Toast.makeText(RegisterActivity.this,
						UiUtils.getResources().getString(R.string.net_tv),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param userid
	 *            注册环信
	 */
	private void registerHuanXin(final String userid) {
		// The SDK account call runs on its own thread. Both success and failure post the same
		// code, so the handler always dismisses the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 调用sdk注册方法
					EMClient.getInstance().createAccount(userid, "123");
					Log.i("text", "注册成功");// 这里使用的都是同一个密码;
					Message msg = new Message();
					msg.what = 2323245;
					handler.sendMessage(msg);
				} catch (final HyphenateException e) {
					e.printStackTrace();
					// The server account stands: the chat's message shows, then the activation notice.
					retMessage = e.getMessage();
					handler.sendEmptyMessage(2323245);
				}
			}
		}).start();
	}

	// 判断邮箱是否合法

	public static boolean isEmailValid(String email) {
		// Requires one or more allowed local characters, an @, a domain of letters, digits, dots
		// or hyphens, and a final dot followed by 2 to 4 letters. A domain with no dot fails, and
		// so does a final label of six letters.
		String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Returns the last known GPS fix, falls back to the network provider's, and returns null when
	 * neither has one.
	 */
	private Location getLocation(Context context) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 获取最近的地址位置信息,一般就是GPS和网络定位
		Location lc = locationManager.getLastKnownLocation("gps");
		if (lc == null)
			lc = locationManager.getLastKnownLocation("network");
		// 返回位置
		return lc;
	}

}
