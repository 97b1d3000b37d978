/*
 * Start screen that signs a user in by name and password. inits() jumps to MainActivity when a
 * saved login id exists. Otherwise userLogin checks the fields and the network. A pooled worker
 * thread then calls the UserProtocol "login" request, saves the returned Login, starts the
 * Hyphenate chat sign-in and sends a result code to the UI-thread handler. Only the handler
 * touches views or starts MainActivity. The WeChat button just sends an authorization request.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.application.BaseApplication;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.UserInfo;
import com.ixtania.coalexpert.manager.ThreadManager;
import com.ixtania.coalexpert.protocol.UserProtocol;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面 (启动页)
 */
public class LoginActivity extends BaseActivity {

    private EditText et_login_name;
    private EditText et_login_password;
    private Button bt_login;
    private TextView tv_login_register;
    private Button bt_login_wx;
    private String loginName;
    private String password;
    /**
     * Set by the worker thread just before it sends code 2017102. The handler reads it when that
     * message arrives.
     */
    private String retMessage;

    /**
     * The handler is created during construction on the UI thread, so handleMessage runs there.
     * The worker sends messages here because Toasts and startActivity belong on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2017101://登录成功
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    finish();
                    break;
                case 2017102://登录失败
                    Toast.makeText(LoginActivity.this, retMessage, Toast.LENGTH_LONG).show();
                    break;
                case 2017103://服务器没有返回
                    Toast.makeText(LoginActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    break;
                case 2017104://无网络
                    Toast.makeText(LoginActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void inits() {
        // 已经登录过的用户直接进入首页
        if (!TextUtils.isEmpty(UserInfoUtils.getLogin(this).id)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        bt_login_wx = (Button) findViewById(R.id.bt_login_wx);

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
        tv_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        bt_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信授权登录, 结果回到 WXEntryActivity
                SendAuth.Req req = new SendAuth.Req();
                // This asks for the scope that lets the app read the user's WeChat profile. The
                // state "login" is returned with the response, so the receiver can tell this
                // request apart.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                // BaseApplication.api must already be registered by the time the button is
                // pressed.
                BaseApplication.api.sendReq(req);
            }
        });
    }

    /**
     * Input is validated on the UI thread. The blocking request runs on a pool thread, and every
     * outcome goes back through the handler as a message code.
     */
    private void userLogin() {
        // 重置错误
        et_login_name.setError(null);
        et_login_password.setError(null);
        loginName = et_login_name.getText().toString().trim();
        password = et_login_password.getText().toString().trim();
        // If either field is empty, both fields are marked. For example, a filled name with an
        // empty password still flags the name field.
        if (loginName.equals("") || password.equals("")) {
            et_login_name.setError(getString(R.string.prompt_message));
            et_login_password.setError(getString(R.string.prompt_message));
            return;
        }
        // Offline is reported through the same handler as the other outcomes, and no worker is
        // started.
        if (!isNetworkAvailable(this)) {
            Message message = new Message();
            message.what = 2017104;
            handler.sendMessage(message);
            return;
        }
        // The worker reads the loginName and password strings copied above, never the EditTexts,
        // because views belong to the UI thread.
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                UserProtocol userProtocol = new UserProtocol();
                Map<String, String> param = new HashMap<String, String>();
                param.put("loginName", loginName);
                param.put("pwd", password);
                userProtocol.setUrlParam(param);
                // This call blocks the worker thread. A null result means no usable reply and
                // becomes code 2017103.
                UserInfo userInfo = userProtocol.getData("login", LoginActivity.this);
                Message message = new Message();
                if (userInfo == null) {
                    message.what = 2017103;
                } else if ("1".equals(userInfo.retCode) && userInfo.item != null) {
                    Login item = userInfo.item;
                    UserInfoUtils.saveLogin(item, LoginActivity.this);
                    // The chat sign-in is started but not waited for. MainActivity opens even if
                    // it later fails, and that failure is only logged.
                    loginHuanXin(item.id);
                    message.what = 2017101;
                } else {
                    retMessage = userInfo.retMessage;
                    message.what = 2017102;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 登录聊天服务器, 密码与注册时相同
     */
    private void loginHuanXin(String userid) {
        // The chat account name is the user id from the saved Login.
        EMClient.getInstance().login(userid, "123", new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("text", "登陆聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.i("text", "登陆聊天服务器失败！");
            }
        });
    }
}
