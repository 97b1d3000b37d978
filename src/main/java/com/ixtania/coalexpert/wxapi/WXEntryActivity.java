/*
 * Finishes WeChat sign-in and share flows for the app. WeChat results reach onResp. A share result
 * shows a toast and closes the screen. An auth code is exchanged on a pool thread for an access
 * token and openid, then for the user profile, which is stored in login. Handler messages bring
 * each step back to the main thread. Message 2213325 starts postRequest, which sends the profile
 * to the app server. Its reply sets item, which is saved before MainActivity opens; a chat account
 * is also created and logged in under the server user id.
 */
package com.ixtania.coalexpert.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.application.BaseApplication;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.manager.ThreadManager;
import com.ixtania.coalexpert.protocol.UserProtocol;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.BaseActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Fixed to this activity when the instance is built; only the share toast uses it.
	 */
	private Context context = this;
	/**
	 * WeChat profile written by the onResp worker; the 2213325 message is sent only after it is
	 * set, so postRequest reads a filled value.
	 */
	private Login login;
	/**
	 * App-server user, assigned before 200189 is sent and saved by the handler when that message
	 * arrives.
	 */
	private Login item;

	/**
	 * Built on the thread that creates the activity, so each step below runs on the main thread,
	 * where toasts and startActivity may be called.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Server sign-in succeeded: persist the user, open the main screen, drop this one.
			case 200189: {
				UserInfoUtils.saveLogin(item, WXEntryActivity.this);
				Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			// The app server gave a null or empty reply.
			case 2022289: {
				Toast.makeText(WXEntryActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			// WeChat profile is loaded; the server sign-in is the next step.
			case 2213325: {
				postRequest();
				break;
			}
			default:
				break;
			}
		}
	};

	private void handleIntent(Intent intent) {
		// The shared API parses the WeChat intent and calls onReq or onResp on this activity.
		BaseApplication.api.handleIntent(intent, this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest WeChat result.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Requests that WeChat starts are not processed; the screen just closes.
	 */
	public void onReq(BaseReq req) {
		finish();
	}

	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "    拒绝     ", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "    取消     ", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// type 2 is the response to a share (send message) request
			if (2 == resp.getType()) {

				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// Every successful result that is not type 2 is treated as an auth response
				// carrying a one-time code.
				String code = ((SendAuth.Resp) resp).code;
				UserProtocol userProtocol = new UserProtocol();
				userProtocol.setUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
				Map<String, String> param = new HashMap<String, String>();
				param.put("appid", "YOUR_WX_APP_ID");
				param.put("secret", "YOUR_WX_APP_SECRET");
				param.put("code", code);
				param.put("grant_type", "authorization_code");
				userProtocol.setUrlParam(param);
				// The two WeChat calls run in sequence on a pool thread, away from the main
				// thread.
				ThreadManager.getInstance().createLongPool().execute(new Runnable() {
					@Override
					public void run() {
						String json = userProtocol.loadServer();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							// If the reply lacks access_token or openid, getString throws and the
							// flow stops here with only a stack trace.
							String access_token = jsonObject.getString("access_token");
							String openid = jsonObject.getString("openid");

							// The same protocol object is reused; its URL and params are replaced
							// before the second call.
							userProtocol.setUrl("https://api.weixin.qq.com/sns/userinfo");
							Map<String, String> userParam = new HashMap<>();
							userParam.put("access_token", access_token);
							userParam.put("openid", openid);
							userProtocol.setUrlParam(userParam);

							String user = userProtocol.loadServer();
							// A null or empty profile sends no message, so the screen stays open
							// with no feedback.
							if (user != null && !user.isEmpty()) {
								Gson gson = new Gson();
								login = gson.fromJson(user, Login.class);

								Message message = new Message();
								message.what = 2213325;
								handler.sendMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		default:
			break;
		}

	}

	private void postRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject obj;
				try {
					// The endpoint is the host_url resource with user_login_wx_url appended.
					String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.user_login_wx_url);
					obj = new JSONObject();
					obj.put("city", login.city);
					obj.put("country", login.country);
					obj.put("headimgurl", login.headimgurl);
					obj.put("language", login.language);
					obj.put("openid", login.openid);
					obj.put("privilege", login.privilege);
					obj.put("province", login.province);
					obj.put("unionid", login.unionid);
					obj.put("nickname", login.nickname);
					obj.put("sex", login.sex);
					String request = UrlUtils.Request(url, obj);
					if (request != null && !request.isEmpty()) {
						Gson gson = new Gson();
						Logins logins = gson.fromJson(request, Logins.class);
						// The server user's id becomes the chat account name.
						item = logins.item;
						String userid = item.id;

						// The chat login follows the account creation, on its thread.
						registerHuanXin(userid);

						Message message = new Message();
						message.what = 200189;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 2022289;
						handler.sendMessage(message);
					}

				} catch (JSONException e1) {

				}
			}

		}).start();

	}

	private void registerHuanXin(String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Throws HyphenateException when creation fails; it is only printed, and the
					// code after the catch still runs.
					EMClient.getInstance().createAccount(userid, "123");
					Log.i("text", "注册成功");
					Message message = new Message();
					message.what = 2323245;
					handler.sendMessage(message);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// Also when the account already exists, as on every later sign-in.
				LoginHuanXin(userid);
			}
		}).start();
	}

	/**
	 * Starts its own thread; the SDK reports the result through the callback below.
	 */
	private void LoginHuanXin(final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用sdk登陆方法登陆聊天服务器
				EMClient.getInstance().login(userid, "123", new EMCallBack() {
					@Override
					public void onSuccess() {
						// Groups are loaded on the main thread once login succeeds.
						WXEntryActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 加载所有群组到内存
								EMClient.getInstance().groupManager().loadAllGroups();

								Log.i("text", "登陆聊天服务器成功！");
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						// 登陆失败
						Log.i("text", "登陆聊天服务器失败！");

					}
				});
			}
		}).start();
	}
}
