package com.ixtania.coalexpert.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答问题
 */
public class AddAnswerActivity extends BaseActivity {

    private TextView iv_add_answer_back;
    private TextView tv_add_answer_send;
    private EditText et_add_answer;
    private String questionid;
    private String content;
    private String retCode;
    private String retMessage;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2017201://服务器返回结果
                    Toast.makeText(AddAnswerActivity.this, retMessage, Toast.LENGTH_LONG).show();
                    if ("1".equals(retCode)) {
                        finish();
                    }
                    break;
                case 2017202://服务器没有返回
                    Toast.makeText(AddAnswerActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    break;
                case 2017203://无网络
                    Toast.makeText(AddAnswerActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void inits() {
        questionid = getIntent().getStringExtra("questionid");
        setContentView(R.layout.activity_add_answer);
        iv_add_answer_back = (TextView) findViewById(R.id.iv_add_answer_back);
        tv_add_answer_send = (TextView) findViewById(R.id.tv_add_answer_send);
        et_add_answer = (EditText) findViewById(R.id.et_add_answer);

        iv_add_answer_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_add_answer_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_add_answer.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(AddAnswerActivity.this, "回答内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isNetworkAvailable(AddAnswerActivity.this)) {
                    Message message = new Message();
                    message.what = 2017203;
                    handler.sendMessage(message);
                } else {
                    sendAnswer();
                }
            }
        });
    }

    /**
     * 发送 {"questionid","content","createBy":{"id"}}
     */
    private void sendAnswer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.add_answer_url);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();
                    obj.put("questionid", questionid);
                    obj.put("content", content);
                    object.put("id", UserInfoUtils.getLogin(AddAnswerActivity.this).id);
                    obj.put("createBy", object);
                    String result = UrlUtils.Request(url, obj);
                    Message message = new Message();
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        ErrorInfo errorInfo = gson.fromJson(result, ErrorInfo.class);
                        retCode = errorInfo.retCode;
                        retMessage = errorInfo.retMessage;
                        message.what = 2017201;
                    } else {
                        message.what = 2017202;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
