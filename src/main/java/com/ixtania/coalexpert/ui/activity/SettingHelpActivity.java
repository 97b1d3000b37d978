/*
 * Collects feedback text and posts it as JSON, with the current date and the user's id, to the
 * feedback endpoint. commit checks the text, stamps the date on the main thread and sends the
 * request from a worker thread. The reply's retMessage and retCode go into fields, and message
 * 100223 hands them to the handler on the main thread. There a retCode of "1" clears the text and
 * closes the screen, and any other value shows the message.
 */
package com.ixtania.coalexpert.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * 意见反馈界面
 */
public class SettingHelpActivity extends BaseActivity {

    private EditText et_setting_help_yijian;
    private int state;
    /**
     * Filled from the server reply: only "1" clears the input and closes the screen.
     */
    private String retCode;
    /**
     * Text shown by the handler: the server's retMessage, or the servicer_tv string after an
     * exception.
     */
    private String message;

    @Override
    protected void inits() {
        setContentView(R.layout.activity_setting_help);
        ImageView tv_setting_help_brak = (ImageView) findViewById(R.id.tv_setting_help_brak);
        et_setting_help_yijian = (EditText) findViewById(R.id.et_setting_help_yijian);
        tv_setting_help_brak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_setting_help_commit = (TextView) findViewById(R.id.tv_setting_help_commit);
        tv_setting_help_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Created at field init on the main thread, so handleMessage runs there and may change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A success clears the input and closes the screen; a refusal shows the server's
                // text and keeps both.
                case 100223:
                    if ("1".equals(retCode)) {
                        et_setting_help_yijian.setText("");
                        finish();
                    } else {
                        Toast.makeText(SettingHelpActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    private void commit() {
        // Trimmed so that whitespace-only feedback counts as empty, and final so the worker thread
        // can capture it.
        final String yijian = et_setting_help_yijian.getText().toString().trim();
        if (TextUtils.isEmpty(yijian)) {
            Toast.makeText(this, "还没有输入内容", Toast.LENGTH_LONG).show();
        } else {
            // Without a network nothing is sent and nothing is shown.
            if (isNetworkAvailable(this)) {
                // The date is read before the worker starts, in the "GMT+8" zone rather than the
                // device's zone.
                Time t = new Time("GMT+8");
                t.setToNow();
                final int year = t.year;
                final int month = t.month;
                final int day = t.monthDay;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String urls = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.user_feedback);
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
                            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                            JSONObject obj = new JSONObject();
                            JSONObject object=new JSONObject();
                            obj.put("content",yijian);
                            // Time.month counts from zero, hence the +1, and %02d pads the month
                            // and day. For example, month 0 and monthDay 5 give "…-01-05".
                            obj.put("createDate", String.format("%d-%02d-%02d", year, month + 1, day));
                            // createBy is a nested object holding only the stored login's id,
                            // which gives {"content":…,"createDate":…,"createBy":{"id":…}}.
                            object.put("id", UserInfoUtils.getLogin(SettingHelpActivity.this).id);
                            obj.put("createBy",object);
                            out.write(obj.toString().getBytes());
                            out.flush();
                            out.close();
                            InputStream instream = connection.getInputStream();
                            String textFromStream = StringUtils.getTextFromStream(instream);
                            instream.close();
                            // The handler is told only when the body is non-empty. Network or
                            // parse errors end in the catch, which says so and leaves the screen
                            // open.
                            if (textFromStream != null && !textFromStream.isEmpty()) {
                                Gson gson = new Gson();
                                Logins serviceInfoWrapper = gson.fromJson(textFromStream, Logins.class);
                                message = serviceInfoWrapper.retMessage;
                                retCode = serviceInfoWrapper.retCode;
                                // This local Message shadows the message field, which already
                                // holds the reply text.
                                Message message = new Message();
                                message.what = 100223;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = UiUtils.getResources().getString(R.string.servicer_tv);
                            handler.sendEmptyMessage(100223);
                        } finally {
                            // Released on success and on exception alike.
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
