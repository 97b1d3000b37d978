/*
 * Lets the signed-in user change the login password. revamppassword takes a View, as a click
 * handler does; it checks the three fields and then posts the login name with the old and new
 * passwords as JSON from a worker thread. The reply's retMessage and retCode are stored in fields,
 * and message 10003 hands them to the handler on the main thread. The handler shows the text and,
 * when retCode is "1", clears the fields, signs the user out and opens LoginActivity. Any
 * exception takes the same path, with a generic server-error text and an empty retCode.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class SetRevampPasswordActivity extends BaseActivity {

    private EditText et_user_old_login_pwd;
    private EditText et_user_new_login_pwd;
    private EditText et_user_new_login_pwd_agin;
    /**
     * Trimmed field values, written on the main thread in revamppassword and read by the worker
     * thread that builds the request body.
     */
    private String oldpwd;
    private String newpwd;
    private String againpwd;
    /**
     * Set by the worker before it messages the handler. "1" is the only value the handler treats
     * as success.
     */
    private String retCode;
    /**
     * Text shown by the handler: the server's retMessage, or the servicer_tv string after an
     * exception.
     */
    private String message;

    @Override
    protected void inits() {
        setContentView(R.layout.activity_set_revamp_password);
        ImageView tv_setting_revamp_password_break = (ImageView) findViewById(R.id.tv_setting_revamp_password_break);
        et_user_new_login_pwd_agin = (EditText) findViewById(R.id.et_user_new_login_pwd_agin);
        et_user_old_login_pwd = (EditText) findViewById(R.id.et_user_old_login_pwd);
        et_user_new_login_pwd = (EditText) findViewById(R.id.et_user_new_login_pwd);
        tv_setting_revamp_password_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void revamppassword(View view) {
        newpwd = et_user_new_login_pwd.getText().toString().trim();
        oldpwd = et_user_old_login_pwd.getText().toString().trim();
        againpwd = et_user_new_login_pwd_agin.getText().toString().trim();
        // Input is trimmed first, so a field holding only spaces counts as empty.
        if (newpwd.equals("") || oldpwd.equals("") || againpwd.equals("")) {
            Toast.makeText(this, "您输入的信息不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Refuses a new password equal to the old one as well as a mismatched confirmation,
            // and both cases show the same toast. For example, old "a1", new "a1", again "a1" is
            // refused.
            if (oldpwd.equals(newpwd) || !newpwd.equals(againpwd)) {
                Toast.makeText(this, "您输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // Without a network nothing is sent and no message is shown.
                if (isNetworkAvailable(this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String urls = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.set_revamp_password);
                            HttpURLConnection connection = null;
                            try {
                                URL url = new URL(urls);
                                connection = (HttpURLConnection) url.openConnection();
                                connection.setDoOutput(true);
                                connection.setDoInput(true);
                                connection.setRequestMethod("POST");
                                connection.setUseCaches(false);
                                connection.setInstanceFollowRedirects(true);//重定向
                                connection.setRequestProperty("Accept", "application/json");
                                connection.setRequestProperty("Content-Type", "application/json");

                                connection.connect();
                                // The body is the JSON text as bytes in the platform default
                                // charset, shaped like {"loginName":…,"oldPwd":…,"newPwd":…}.
                                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                                JSONObject obj = new JSONObject();
                                // The login name comes from the stored login through
                                // UserInfoUtils.
                                obj.put("loginName", UserInfoUtils.getLogin(SetRevampPasswordActivity.this).loginName);
                                obj.put("oldPwd", oldpwd);
                                // againpwd equals newpwd here because of the check above, so either
                                // value could be sent.
                                obj.put("newPwd", againpwd);
                                out.write(obj.toString().getBytes());
                                out.flush();
                                out.close();
                                InputStream instream = connection.getInputStream();
                                String textFromStream = StringUtils.getTextFromStream(instream);
                                instream.close();
                                // The handler is messaged only for a non-empty reply body.
                                if (textFromStream != null && !textFromStream.isEmpty()) {
                                    Gson gson = new Gson();
                                    Logins logins = gson.fromJson(textFromStream, Logins.class);
                                    message = logins.retMessage;
                                    retCode=logins.retCode;
                                    // This local Message shadows the message field, and the
                                    // assignment above still wrote to the field.
                                    Message message = new Message();
                                    message.what = 10003;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = UiUtils.getResources().getString(R.string.servicer_tv);
                                // Reset so that a "1" left from an earlier reply cannot take the
                                // success path.
                                retCode = "";
                                handler.sendEmptyMessage(10003);
                            } finally {
                                // Released whether the request succeeded or threw.
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10003:
                    Toast.makeText(SetRevampPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    // On success all three fields are wiped, the stored login is cleared, and the
                    // user is sent to sign in again with the new password.
                    if (retCode.trim().equals("1")){
                        et_user_new_login_pwd_agin.setText("");
                        et_user_new_login_pwd.setText("");
                        et_user_old_login_pwd.setText("");
                        UserInfoUtils.loginOut(SetRevampPasswordActivity.this);
                        Intent intent=new Intent(SetRevampPasswordActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}
