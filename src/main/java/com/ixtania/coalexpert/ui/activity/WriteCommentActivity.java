/*
 * Posts a comment, or a reply when a forCommentId extra is given, on the article named by the
 * starting intent. On click, the trimmed text is sent from a worker thread after a network check.
 * The worker stores retMessage and retCode in fields and then posts a code to the handler, which
 * reads them on the main thread. A retCode of "1" grants points through Integral, opens
 * CommentActivity for the same article and closes this screen. The activity registers with
 * ActivityCollector in onCreate and leaves it in onDestroy.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyAttentionInfo;
import com.ixtania.coalexpert.tools.ActivityCollector;
import com.ixtania.coalexpert.tools.Integral;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于编写评论信息
 */
public class WriteCommentActivity extends BaseActivity {
	private ImageView iv_write_comment_back;
	private TextView tv_write_comment;
	private EditText et_write_comment;
	private String articleId;
	private String classfiyIds;
	private String articleuseridss;
	private String retMessage;
	private String retCode;
	private String forCommentId;
	

	// 准备接收页面的handler;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 22131323:
				// This toast appears when the network check fails, before any request is made.
				Toast.makeText(WriteCommentActivity.this,UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
				break;
			// Sent whenever the response parses to a non-null object; retMessage tells the outcome.
			case 20007:
				Toast.makeText(WriteCommentActivity.this, retMessage, Toast.LENGTH_SHORT).show();
				// A refused comment keeps this screen open with its text.
				if (!"1".equals(retCode)) {
					break;
				}
				Integral integral = new Integral();
				// This runs only after the server accepts the comment, with the article id and the
				// author id taken from the starting intent.
				integral.giveIntegral(WriteCommentActivity.this, 2, articleId, articleuseridss);
				
				Intent intent = new Intent(WriteCommentActivity.this,CommentActivity.class);
				intent.putExtra("id", articleId);
				intent.putExtra("classfiyIds", classfiyIds);
				// The author id is passed on under "articleuserids", while this screen reads it
				// from "articleuseridss".
				intent.putExtra("articleuserids", articleuseridss);
				startActivity(intent);
				finish();
				

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment_list);
		ActivityCollector.addActivity(this);// 关于Activity管理
		iv_write_comment_back = (ImageView) findViewById(R.id.iv_write_comment_back);
		tv_write_comment = (TextView) findViewById(R.id.tv_write_comment);
		et_write_comment = (EditText) findViewById(R.id.et_write_comment);

		Intent intent = getIntent();
		articleId = intent.getStringExtra("id");// 获取文章id
		classfiyIds = intent.getStringExtra("classfiyIds");
		articleuseridss = intent.getStringExtra("articleuseridss");
		// Without this extra, forCommentId stays null, and org.json removes a key whose value is
		// put as null, so the body then carries no forCommentID key.
		if (intent.getStringExtra("forCommentId")!=null) {
			forCommentId = intent.getStringExtra("forCommentId");
		}

		initData();
	}

	private void initData() {
		// 写评论的点击事件
		tv_write_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				writecomment();// 写评论方法体的调用
			}

		});
		
		iv_write_comment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}

	/**
	 * 评论的写入
	 */
	private void writecomment() {
		// The text is trimmed, so surrounding spaces are not sent, but an empty field is still
		// posted.
		final String writeComment = et_write_comment.getText().toString().trim();// 获取编辑框内的文本

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The check runs on the worker before the request is built, so an offline device
				// only gets the network toast.
				if (isNetworkAvailable(WriteCommentActivity.this)) {
					try {
						String url = UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.publish_comment_list_url);
						JSONObject obj = new JSONObject();
						JSONObject objIn = new JSONObject();
						objIn.put("content", writeComment);
						objIn.put("contentId", articleId);
						objIn.put("forCommentID", forCommentId);
						// The body nests as {"comment":{content, contentId, forCommentID},
						// "category":{"id":classfiyIds}, "id":userId}.
						obj.put("comment", objIn);
						obj.put("category",new JSONObject().put("id", classfiyIds));
						obj.put("id", UserInfoUtils.getLogin(WriteCommentActivity.this).id);

						String request = UrlUtils.Request(url, obj);
						Gson gson = new Gson();
						MyAttentionInfo myAttentionInfo = gson.fromJson(request,MyAttentionInfo.class);
						// A null parse sends no message, so the screen stays as it is with no
						// feedback. A JSONException or a reply that does not parse is likewise silent.
						if (myAttentionInfo != null) {
							retMessage = myAttentionInfo.getRetMessage();
							// Both fields are set before the message is sent, so the handler reads
							// the values from this reply.
							retCode = myAttentionInfo.getRetCode();
							Message message = new Message();
							message.what = 20007;
							handler.sendMessage(message);
						}
					} catch (JSONException | JsonParseException e) {
					}
				} else {
					Message message = new Message();
					message.what = 22131323;
					handler.sendMessage(message);
				}

			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);// 关于Activity管理
	}
}
