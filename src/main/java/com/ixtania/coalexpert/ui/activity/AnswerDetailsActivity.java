/*
 * Shows one answer's author, text, attached pictures and like count, and lets the user like or
 * unlike it. inits fills the text views from Intent extras, downloads the pictures on a worker
 * thread and asks the server whether this user already liked the answer. Worker threads and the
 * HTTP callback never touch views; they post message codes to handler, which updates the UI on the
 * main thread. The like button's listener swaps between like() and cancel() each time a request
 * succeeds, so the button always sends the opposite of the current state.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.QuestionParticularsInfo;
import com.ixtania.coalexpert.domaim.QuestionParticularsInfos;
import com.ixtania.coalexpert.tools.Integral;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 回答详情页
 */
public class AnswerDetailsActivity extends BaseActivity {
	private TextView tv_details_user_name;
	private TextView tv_details_user_comment;
	private TextView tv_answer_details_number;
	private TextView tv_details_user_major;
	private GridView gv_answer_imageView;
	private ImageView iv_details_back;
	private ImageView iv_details_user_photo;
	private ImageView iv_like;
	/**
	 * Like count shown on screen, starting from the favorCount extra; only the handler changes it,
	 * on the main thread.
	 */
	private int likeCount;
	private String answerId;
	private String favorCount;
	private HttpUtils mHttpUtils;
	private QuestionParticularsInfos item;
	private String answeruserid;
	private String result;
	private int newLikeCount;
	private SimpleAdapter simpleAdapter;
	// 服务器端一共多少张图片
	private ArrayList<HashMap<String, Object>> imageItem;
	private String picSrcs;

	@Override
	protected void inits() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String image = intent.getStringExtra("image");
		String content = intent.getStringExtra("content");
		String major = intent.getStringExtra("major");
		picSrcs = intent.getStringExtra("picSrc");
		answerId = intent.getStringExtra("answerid");
		answeruserid = intent.getStringExtra("answeruserid");
		favorCount = intent.getStringExtra("favorCount");
		// The favorCount extra must be a decimal integer string, or parseInt throws before the
		// layout is set.
		likeCount = Integer.parseInt(favorCount);
		// 填充数据
		initData();
		// 设置布局
		setContentView(R.layout.activity_answer_details);
		// 找到控件
		iv_details_back = (ImageView) findViewById(R.id.iv_details_back);
		tv_details_user_name = (TextView) findViewById(R.id.tv_details_user_name);
		iv_details_user_photo = (ImageView) findViewById(R.id.iv_details_user_photo);
		tv_details_user_comment = (TextView) findViewById(R.id.tv_details_user_comment);
		iv_like = (ImageView) findViewById(R.id.bt_like);
		tv_answer_details_number = (TextView) findViewById(R.id.tv_answer_details_number);
		tv_details_user_major = (TextView) findViewById(R.id.tv_details_user_major);

		gv_answer_imageView = (GridView) findViewById(R.id.gv_answer_imageView);
		iv_details_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/* 为界面数据赋值 */
		Bitmap bitmap = stringtoBitmap(image);
		iv_details_user_photo.setImageBitmap(bitmap);
		tv_details_user_name.setText(name);
		if (major == null) {
			tv_details_user_major.setVisibility(View.INVISIBLE);
		}
		tv_details_user_major.setText("专业 "+major);
		tv_details_user_comment.setText(content);

		// Pictures are downloaded one after another off the main thread. The adapter is built
		// here, but it is attached to the GridView only when handler receives
		// HANDLE_IMAGE_VIEW_SET_ADAPTER.
		new Thread(new Runnable() {
			public void run() {
				// 1.获取服务器端所有图片名字
				if (!TextUtils.isEmpty(picSrcs)){
					// Spaces are removed before splitting on commas, so "a.jpg, b.jpg" gives the
					// names "a.jpg" and "b.jpg", one grid cell each.
					String[] nameArray = picSrcs.replaceAll(" ", "").split("\\,");

					imageItem = new ArrayList<HashMap<String, Object>>();
					// 2.根据图片名字下载图片
					for (String fileName : nameArray) {
						final Bitmap returnBitMap = UrlUtils.returnBitMap(fileName);
						// 3.设置图片信息进gridview
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemImage", returnBitMap);
						imageItem.add(map);
					}
					simpleAdapter = new SimpleAdapter(AnswerDetailsActivity.this, imageItem,
							R.layout.griditem_addpic, new String[] { "itemImage" },
							new int[] { R.id.iv_problem_describe });
					// Returning true only for an ImageView with a Bitmap claims that binding; any
					// other pair is left to SimpleAdapter's own binding.
					simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View view, Object data, String textRepresentation) {
							boolean bool = false;
							if (view instanceof ImageView && data instanceof Bitmap) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap((Bitmap) data);
								bool = true;
							}
							return bool;
						}
					});
					Message msg = new Message();
					msg.what = HANDLE_IMAGE_VIEW_SET_ADAPTER;
					handler.sendMessage(msg);
				} else {
					// 没有图片时隐藏图片区域
					Message msg = new Message();
					msg.what = HANDLE_IMAGE_VIEW_GONE;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * @setItemClick 点击事件
	 */
	private void setItemClick() {
		// The tapped cell's position and the whole comma-separated picSrcs string go to the
		// viewer, which gets no downloaded bitmaps.
		gv_answer_imageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrowser(position, picSrcs);
			}
		});

	}

	/**
	 * Created on the main thread when the activity is constructed, so every message below is
	 * handled on the main thread, whichever thread sent it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_IMAGE_VIEW_SET_ADAPTER:
				// Attaching the adapter here keeps the view change on the main thread. Item clicks
				// are set up only once there are pictures to open.
				gv_answer_imageView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				setItemClick();
				break;
			case HANDLE_IMAGE_VIEW_GONE:
				gv_answer_imageView.setVisibility(View.GONE);
				break;
			// 取消点赞
			case HANDLE_CANCEL_SUCCEED:
				// Runs after a cancel request succeeds. The grey icon and the lower count show the
				// unliked state.
				Bitmap grey_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.like_gray);
				iv_like.setImageBitmap(grey_bitmap);
				// The shown count never goes below zero. Like and cancel move likeCount, the shown count.
				if (likeCount!=0){
					newLikeCount = --likeCount;
					tv_answer_details_number.setText(newLikeCount+"");
				}else{
					tv_answer_details_number.setText("0");
				}
				// The next tap on the button sends a like request again.
				like();
				break;
			// 点赞
			case HANDLE_LIKE_SUCCEED:
				// Runs after a like request succeeds. Unlike the cancel branch, the count is not
				// capped, so a count of 3 becomes 4.
				Bitmap blue_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.like_bule);
				iv_like.setImageBitmap(blue_bitmap);
				newLikeCount = ++likeCount;
				tv_answer_details_number.setText("" + newLikeCount);
				Integral integral = new Integral();
				// Passes the fixed code 4 with the answer and its author's id to Integral, each
				// time a like succeeds.
				integral.giveIntegral(AnswerDetailsActivity.this,4,answerId,answeruserid);
				// The next tap on the button sends a cancel request.
				cancel();
				break;
			// 是否点赞返回结果
			case HANDLE_IF_LIKE_SUCCEED:
				// The response body is compared as plain text. The button gets its first click
				// listener only here, and only for "0" or "1". Any other body leaves the count,
				// the icon and the button as they were.
				if (result.equals("0")) {
					// 0表示未点赞
					tv_answer_details_number.setText(favorCount);
					like();
				}
				if (result.equals("1")) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.like_bule);
					tv_answer_details_number.setText(favorCount);
					iv_like.setImageBitmap(bitmap);
					cancel();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @initData请求
	 */
	private void initData() {
		// A cache expiry of 0 makes each visit ask the server again for the current like state.
		mHttpUtils = new HttpUtils();
		mHttpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", UserInfoUtils.getLogin(this).id);
		params.addQueryStringParameter("answerid", answerId);
		mHttpUtils.send(HttpRequest.HttpMethod.GET, UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.if_like_url),
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only a 200 status is passed on. On failure the message is just logged,
						// so the like button never gets a listener.
						if (responseInfo.statusCode == 200) {
							// 返回是否点赞的数据
							result = responseInfo.result;
							Message msg = new Message();
							msg.what = HANDLE_IF_LIKE_SUCCEED;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("text", msg + "");
					}
				});
	}

	/**
	 * @点赞 httpconnection实现
	 */
	private void like() {
		// Each tap starts its own thread and request. The listener changes only when handler
		// processes HANDLE_LIKE_SUCCEED, so taps made before that also send like requests.
		iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					/**
					 * @点赞 httpconnection实现
					 */
					public void run() {
						HttpURLConnection connection = null;
						try {
							URL url = new URL(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.like_url));
							connection = (HttpURLConnection) url.openConnection();
							connection.setDoOutput(true);
							connection.setDoInput(true);
							connection.setRequestMethod("POST"); // 设置以Post方式提交数据
							connection.setUseCaches(false); // 不使用Cache
							connection.setInstanceFollowRedirects(true);
							connection.setRequestProperty("Content-Type", "application/json");
							// The body has the form {"createBy":{"id":<user
							// id>},"answerid":<answer id>}, sent as JSON.
							connection.connect();
							// 选择输出流的数据格式
							DataOutputStream out = new DataOutputStream(connection.getOutputStream());
							// 设置请求参数
							JSONObject obj = new JSONObject();
							JSONObject object = new JSONObject();
							object.put("id", UserInfoUtils.getLogin(AnswerDetailsActivity.this).id);
							obj.put("createBy", object);
							obj.put("answerid", answerId);
							// 发送获取请求的参数
							out.writeBytes(obj.toString());
							// 刷新
							out.flush();
							out.close();

							InputStream is = connection.getInputStream();
							String request = StringUtils.getTextFromStream(is);
							is.close();

							Gson gson = new Gson();
							// The reply is parsed with Gson into QuestionParticularsInfo and its
							// item is kept in the item field. The success message is sent only if
							// parsing and getItem do not throw.
							QuestionParticularsInfo questionParticularsInfo = gson.fromJson(request, QuestionParticularsInfo.class);
							item = questionParticularsInfo.getItem();
							// 点赞成功
							Message msg = new Message();
							msg.what = HANDLE_LIKE_SUCCEED;
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (connection != null) {
								// Runs in every case, so the connection is released whether the
								// request succeeded or threw.
								connection.disconnect();
							}
						}

					}
				}).start();
			}
		});
	}

	
	
	/**
	 * 图片预览
	 * @param position
	 */
	private void imageBrowser(int position, String picSrc) {
		// ViewPagerActivity gets the tapped index as "position" and the raw comma-separated names
		// as "picSrc".
		Intent intent = new Intent(this, ViewPagerActivity.class);
		// 图片的路径
		intent.putExtra("position", position);
		intent.putExtra("picSrc", picSrc);
		startActivity(intent);
	}

	/**
	 * @cancel 取消点赞
	 */
	private void cancel() {
		// Mirrors like(), with two differences: it posts to the cancel-like URL and sends
		// HANDLE_CANCEL_SUCCEED. A failed request likewise changes nothing on screen, and the
		// button stays in cancel mode.
		iv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					/**
					 * @取消点赞 httpconnection实现
					 */
					public void run() {
						HttpURLConnection connection = null;
						try {
							URL url = new URL(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.cancel_like_url));
							connection = (HttpURLConnection) url.openConnection();
							connection.setDoOutput(true);
							connection.setDoInput(true);
							connection.setRequestMethod("POST"); // 设置以Post方式提交数据
							connection.setUseCaches(false); // 不使用Cache
							connection.setInstanceFollowRedirects(true);
							connection.setRequestProperty("Content-Type", "application/json");
							connection.connect();
							// 选择输出流的数据格式
							DataOutputStream out = new DataOutputStream(connection.getOutputStream());
							// 设置请求参数
							JSONObject obj = new JSONObject();
							JSONObject object = new JSONObject();
							object.put("id", UserInfoUtils.getLogin(AnswerDetailsActivity.this).id);
							obj.put("createBy", object);
							obj.put("answerid", answerId);
							// 发送获取请求的参数
							out.writeBytes(obj.toString());
							// 刷新
							out.flush();
							out.close();
							InputStream is = connection.getInputStream();
							String request = StringUtils.getTextFromStream(is);
							is.close();
							Gson gson = new Gson();
							QuestionParticularsInfo questionParticularsInfo = gson.fromJson(request, QuestionParticularsInfo.class);
							// The parsed item overwrites whatever the last like request stored.
							item = questionParticularsInfo.getItem();

							Message msg = new Message();
							msg.what = HANDLE_CANCEL_SUCCEED;
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (connection != null) {
								connection.disconnect();
							}
						}

					}
				}).start();

			}
		});
	}
	

	/**
	 * @HANDLE_IMAGE_VIEW_SET_ADAPTER 1.准备填充图片需要的adapter
	 */
	private static final int HANDLE_IMAGE_VIEW_SET_ADAPTER = 200159;
	/**
	 * @HANDLE_IMAGE_VIEW_GONE 隐藏图片
	 */
	 private static final int HANDLE_IMAGE_VIEW_GONE = 201125454;
	 /**
	  * @HANDLE_CANCEL_SUCCEED 取消点赞成功
	  */
	 private static final int HANDLE_CANCEL_SUCCEED = 201512;
	 /**
	  * @HANDLE_LIKE_SUCCEED 点赞成功
	  */
	 private static final int HANDLE_LIKE_SUCCEED = 201515;

	/**
	 * @HANDLE_IF_LIKE_SUCCEED 是否点赞查询成功
	 */
	private static final int HANDLE_IF_LIKE_SUCCEED = 51212161;
}
