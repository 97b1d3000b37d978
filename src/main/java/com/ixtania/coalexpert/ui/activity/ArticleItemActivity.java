/*
 * Shows one article inside a LoadingView, then lets the user favour or unfavour it, open its
 * comments, share it to WeChat or go back. The ids read from the launching Intent feed the article
 * load, the favour requests, the points award and the comment screen. The favour-status query,
 * favour and cancel each run on a new thread and post a Message to handler. handler runs on the
 * thread that built the activity, sets the favour icon and keeps the shared result field in step.
 * result then decides whether the next click on the favour label favours or cancels.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.application.BaseApplication;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.ArticleItem;
import com.ixtania.coalexpert.domaim.ArticleInfo;
import com.ixtania.coalexpert.protocol.ArticleItemProtocol;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.tools.Integral;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.tools.Util;
import com.ixtania.coalexpert.ui.holder.ArticleItemHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleItemActivity extends BaseActivity {
	private ArticleItemProtocol protocol;
	private ArticleItem articleItem;
	private String articleId;
	private String classfiyid;
	private String articleuserid;
	ArticleItemHolder holder;
	private HttpUtils mHttpUtils;
	private ImageView iv_myfavored;
	/**
	 * Favour state as text. It holds the raw status reply body, then "true" or "false" once
	 * handler confirms a favour or a cancel, and stays null until a status query succeeds.
	 */
	private String result;
	private String link;
	private String retMessage;

	@Override
	protected void inits() {
		// 获取id
		Intent intent = getIntent();
		// articleId drives the load URL, the favour requests, the points award and the comment
		// screen. classfiyid and articleuserid are only passed on, to CommentActivity and, for the
		// author id, to the award.
		articleId = intent.getStringExtra("articleid");
		classfiyid = intent.getStringExtra("classfiyid");
		articleuserid = intent.getStringExtra("articleuserid");
		protocol = new ArticleItemProtocol();
		// Runs last so that protocol exists before the LoadingView can call back into loadServer.
		initView();
	}

	@Override
	protected void initActionBar() {
		// 获取到ActionBar
		ActionBar actionBar = getSupportActionBar();
		// 判空处理
		if (actionBar != null) {
			// 给左上角图标的左边加上一个返回的图标 。对应ActionBar.DISPLAY_HOME_AS_UP
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void initView() {
		// Both LoadingView hooks delegate to this activity. showView starts the load, and the view
		// built by setSuccessView goes into this LoadingView.
		LoadingView view = new LoadingView(this) {
			@Override
			protected ServiceStatus loadServer() {
				return ArticleItemActivity.this.loadServer();
			}

			@Override
			protected View setSuccessView() {
				return ArticleItemActivity.this.setSuccessView();
			}
		};
		setContentView(view);
		// 调用加载类
		view.showView();
	}

	private LoadingView.ServiceStatus loadServer() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", articleId);
		protocol.setUrlParam(map);
		// The fetched item is kept in a field because setSuccessView and share read it later.
		articleItem = protocol.getData(GlobalContants.ARTICLE_ITEM_URL
				+ articleId, this);

		// DataCheck turns the item, possibly null, into the status the LoadingView acts on.
		return DataCheck.checkArticleItem(articleItem);
	}

	private View setSuccessView() {
		// 成功的页面
		View view = View.inflate(this, R.layout.activity_articleitem, null);
		ScrollView sv = (ScrollView) view
				.findViewById(R.id.activity_articleitem_sv);
		// Assigned before iffavored starts its request, because handler draws into iv_myfavored
		// when the status reply arrives.
		iv_myfavored = (ImageView) view.findViewById(R.id.iv_myfavored);
		// 判断是否收藏
		iffavored();
		// holder
		holder = new ArticleItemHolder(this, this);
		holder.setDate(articleItem);
		sv.addView(holder.getView());
		// 加积分
		Integral integral = new Integral();
		// Called each time the success view is built, with the article id and the author id from
		// the Intent.
		integral.giveIntegral(this, 5, articleId, articleuserid);
		// 评论按钮的点击事件
		view.findViewById(R.id.ll_articleitem_comment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commentView();
					}
				});
		view.findViewById(R.id.tv_myfavored).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// result holds the last known state: the status query's answer, then the
						// last favour or cancel. Until a non-empty status has arrived, a click does
						// nothing.
						if (!TextUtils.isEmpty(result)) {
							// Only the exact text "true" cancels. Any other non-empty text,
							// including a raw status body other than "true", sends a favour
							// request.
							if (result.equals("true")) {
								cancelfavored();
							} else {

								myfavored();
							}

						}

					}
				});

		view.findViewById(R.id.tv_articleitem_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share();
					}
				});

		view.findViewById(R.id.ll_articleitem_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		return view;
	}

	private void myfavored() {

		// When offline, nothing is sent and no toast is shown.
		if (isNetworkAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// 请求路径
						String url = UiUtils.getResources().getString(
								R.string.host_url)
								+ UiUtils.getResources().getString(
										R.string.like_myfavored);
						// 发送的参数
						JSONObject obj = new JSONObject();
						// Request body shape: {"articleid": articleId, "createBy": {"id":
						// logged-in user id}}.
						JSONObject object = new JSONObject();
						obj.put("articleid", articleId);
						object.put("id", UserInfoUtils
								.getLogin(ArticleItemActivity.this).id);
						obj.put("createBy", object);
						// 发送请求，得到一个String类型的json数据
						String result = UrlUtils.Request(url, obj);
						// The local result shadows the field; handler records the new state.
						if (TextUtils.isEmpty(result)) {
							// 提示没有数据
							Message message = new Message();
							message.what = 23232323;
							handler.sendMessage(message);
						} else {
							// gson解析
							Gson gson = new Gson();
							ArticleInfo articleInfo = gson.fromJson(result,
									ArticleInfo.class);
							retMessage = articleInfo.retMessage;
							Message message = new Message();
							// Any reply that parses is reported as a favour, whatever retMessage
							// says, and handler then sets result to "true".
							message.what = 12515131;
							handler.sendMessage(message);
						}
					} catch (JSONException | JsonParseException e) {
					}

				}
			}).start();
		}

	}

	/**
	 * 判断是否收藏
	 */
	private void iffavored() {

		if (isNetworkAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 请求路径
					String if_myfavored_url = UiUtils.getResources().getString(
							R.string.host_url)
							+ UiUtils.getResources().getString(
									R.string.if_myfavored);
					mHttpUtils = new HttpUtils();
					// Expiry 0 keeps a repeated status GET from being answered by xUtils' response
					// cache.
					mHttpUtils.configDefaultHttpCacheExpiry(0L);
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("userid", UserInfoUtils
							.getLogin(ArticleItemActivity.this).id); // 附带的参数
					params.addQueryStringParameter("articleid", articleId); // 附带的参数
					mHttpUtils.send(HttpRequest.HttpMethod.GET, if_myfavored_url, params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A non-200 reply or an onFailure leaves result and the icon
									// unchanged, so favour clicks keep doing nothing until a
									// status arrives.
									if (responseInfo.statusCode == 200) {
										// 获取json数据，一个json对象
										result = responseInfo.result;

										if (TextUtils.isEmpty(result)) {
											// 提示没有数据
											Message message = new Message();
											message.what = 23232323;
											handler.sendMessage(message);
										} else {

											Message message = new Message();
											message.what = 12515136;
											handler.sendMessage(message);
										}

									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});
				}
			}).start();
		}

	}

	private void cancelfavored() {

		if (isNetworkAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// 请求路径
						String url = UiUtils.getResources().getString(
								R.string.host_url)
								+ UiUtils.getResources().getString(
										R.string.cancel_like_myfavored);
						// 发送的参数
						JSONObject obj = new JSONObject();
						// Same body shape as in myfavored, posted to the cancel endpoint.
						JSONObject object = new JSONObject();
						obj.put("articleid", articleId);
						object.put("id", UserInfoUtils
								.getLogin(ArticleItemActivity.this).id);
						obj.put("createBy", object);
						// 发送请求，得到一个String类型的json数据
						String result = UrlUtils.Request(url, obj);
						if (TextUtils.isEmpty(result)) {
							// 提示没有数据
							Message message = new Message();
							message.what = 23232323;
							handler.sendMessage(message);
						} else {
							// gson解析
							Gson gson = new Gson();
							ArticleInfo articleInfo = gson.fromJson(result,
									ArticleInfo.class);
							retMessage = articleInfo.retMessage;
							Message message = new Message();
							// handler treats this as a confirmed cancel and sets result to
							// "false".
							message.what = 12515132;
							handler.sendMessage(message);
						}
					} catch (JSONException | JsonParseException e) {
					}

				}
			}).start();
		}

	}

	/**
	 * 评论
	 */
	private void commentView() {
		Intent intent = new Intent(ArticleItemActivity.this,
				CommentActivity.class);
		// The extra keys differ from the ones this activity reads: id, classfiyIds and
		// articleuserids.
		intent.putExtra("id", articleId);
		intent.putExtra("classfiyIds", classfiyid);
		intent.putExtra("articleuserids", articleuserid);
		startActivity(intent);
	}

	/**
	 * 分享
	 */
	private void share() {
		// 分享
		boolean networkAvailable = isNetworkAvailable(this);
		if (networkAvailable) {
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link is host_url with the article's link appended, so the link has to be
			// a path under that host.
			webpage.webpageUrl = UiUtils.getResources().getString(
					R.string.host_url) + articleItem.getLink();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = articleItem.getTitle();
			msg.description = articleItem.getDescription();
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.wxlogo);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives a unique transaction tag, e.g. "webpage" plus millis 12345 gives
			// "webpage12345".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (req.scene == 0) {
				req.scene = 0;
			} else {
				req.scene = 1;
			}
			// Sent through the WeChat API object held by BaseApplication.
			BaseApplication.api.sendReq(req);
		} else {
			// Offline sharing shows the network toast through handler.
			Message message = new Message();
			message.what = 23232323;
			handler.sendMessage(message);
		}

	}

	private String buildTransaction(final String type) {
		// A null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Built while the activity is constructed, so its messages are handled on that thread's
	 * Looper. This lets worker threads change views only by posting here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both icons are decoded for every message, whichever case follows.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.iconfont);
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.gray_iconfont);
			switch (msg.what) {

			// 收藏状态查询结果
			case 12515136:
				// An exact "true" body draws the filled icon, and any other body draws the gray
				// one.
				if (result.equals("true")) {
					iv_myfavored.setImageBitmap(bitmap);
				} else {
					iv_myfavored.setImageBitmap(bitmap1);
				}
				break;

			// 收藏成功
			case 12515131:
				// Keeps result in step with the icon so the next click sends a cancel.
				result = "true";
				iv_myfavored.setImageBitmap(bitmap);
				break;
			// 取消收藏成功
			case 12515132:
				result = "false";
				iv_myfavored.setImageBitmap(bitmap1);
				break;
			// 网络提示
			case 23232323:
				Toast.makeText(
						ArticleItemActivity.this,
						UiUtils.getResources().getString(R.string.net_tvs),
						Toast.LENGTH_SHORT).show();

				break;
			}
		}

	};

}
