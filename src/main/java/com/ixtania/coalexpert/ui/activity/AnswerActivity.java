/*
 * Shows one question, its pictures, whether the current user follows it, and a pull-to-refresh
 * list of its answers. inits reads the question id and hands LoadingView two hooks: loadServer
 * fills the shared items list from cache and then from the server, and setSuccessView builds the
 * list, its header and the adapter, then calls initData. initData starts the follow-state request
 * and the question-details request, and their results reach the views through the handler's
 * message codes. Following and unfollowing alternate: like and cancel each put a click listener on
 * the follow label, and each success message sets the label and count and installs the opposite
 * listener. Server responses are stored in ACache under a url constant followed by questionId.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.AnswerQuestionInfo;
import com.ixtania.coalexpert.domaim.AnswerQuestionInfos;
import com.ixtania.coalexpert.domaim.QuestionParticularsInfo;
import com.ixtania.coalexpert.domaim.QuestionParticularsInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.ActivityCollector;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.AnswerListHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one question, identified by questionId; its fields are shared by the main thread, the
 * worker threads started here and the handler that applies their results.
 */
public class AnswerActivity extends BaseActivity {

	private ImageView iv_answer;
	private SimpleAdapter simpleAdapter;
	/**
	 * Current page of answers; loadServer, parseData, pullDown and pullUp all overwrite it, and
	 * setSuccessView hands it to the adapter.
	 */
	private List<AnswerQuestionInfos> items;
	private TextView tv_answer_particulars;
	private TextView tv_ttention_question;
	private ImageView iv_amswer_back;
	private FrameLayout ll_aaa;
	private TextView tv_attention_person;
	private GridView gv_answer_imageView;
	private TextView tv_answer_content;
	/**
	 * Question details set by parseDatas; like and cancel replace it with the item from their own
	 * responses, and the grid click reads its picSrc when tapped.
	 */
	private QuestionParticularsInfos item;
	private TextView tv_add_question;
	private ListView lv_answer;
	private HttpUtils mHttpUtils;
	private String userids;

	/**
	 * Rows for the image grid, each a map with the single key itemImage holding a Bitmap, matching
	 * the from-array given to SimpleAdapter.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private String questionId;
	private String retMessages;
	private String retMessage;
	/**
	 * Follow flag as text, set from cache first and then from the server response; the handler
	 * compares it with "0" and "1".
	 */
	private String result;
	private String favorCount;
	/**
	 * Follower count parsed from the details response; the follow and unfollow messages step it by
	 * one, and newFavorNum holds the value shown.
	 */
	private int favorNum;
	private int newFavorNum;

	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper;
	 * worker threads post codes here so view changes happen on the UI thread. Codes with no case,
	 * such as 151132, reach default and do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 拿取问题详情数据
			case 20001:
				// Decoding and downloading run off the main thread and only the finished adapter
				// comes back through 200155, while the header texts below are set at once on the
				// main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With no picture list the grid is hidden via 20115454, yet 200155 is
						// still sent afterwards; simpleAdapter is not rebuilt on this path.
						if (TextUtils.isEmpty(item.getPicSrc())) {
							Message message = new Message();
							message.what = 20115454;
							handler.sendMessage(message);
						} else {
							// 转数组
							String picSrc = item.getPicSrc().replaceAll(" ", "");
							String[] strs = picSrc.split("\\,");
							imageItem = new ArrayList<HashMap<String, Object>>();
							for (String localStr : strs) {
								// 取缓存,有就直接加载
								ACache mCache = ACache.get(AnswerActivity.this);
								// The cache key is questionId followed by the url, so the same url
								// under another question is stored separately; question 7 with
								// a.jpg gives 7a.jpg.
								Bitmap bitmap = mCache
										.getAsBitmap(questionId + localStr);
								if (null != bitmap) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("itemImage", bitmap);
									imageItem.add(map);
								} else {
									// 从服务器获取并存放到本地
									Bitmap returnBitMap = UrlUtils
											.returnBitMap(localStr);
									// A download that returns null adds no row, so the grid shows
									// only the images obtained.
									if (returnBitMap != null) {
										mCache.put(questionId + localStr,
												returnBitMap);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("itemImage", returnBitMap);
										imageItem.add(map);
									}
								}
							}

							// 往gridview 上面添加数据
							simpleAdapter = new SimpleAdapter(
									AnswerActivity.this,
									imageItem,
									R.layout.griditem_addpic,
									new String[] { "itemImage" },
									new int[] { R.id.iv_problem_describe });
							// 判断图片加载
							simpleAdapter
									.setViewBinder(new SimpleAdapter.ViewBinder() {

										@Override
										public boolean setViewValue(View view,
												Object data,
												String textRepresentation) {
											boolean flag = false;
											// Returning true means this binder set the view
											// itself; for any other view and data pair, false lets
											// SimpleAdapter apply its default binding.
											if (view instanceof ImageView
													&& data instanceof Bitmap) {
												ImageView imageView = (ImageView) view;
												Bitmap bitmap = (Bitmap) data;
												imageView.setImageBitmap(bitmap);
												flag = true;
											}
											return flag;
										}
									});
						}

						Message message = new Message();
						message.what = 200155;
						handler.sendMessage(message);
					}
				}).start();
				tv_answer_particulars.setText(item.getTitle());
				tv_answer_content.setText(item.getContent());
				// The shown count comes from item as a string, not from favorNum.
				tv_attention_person.setText(item.getFavorCount() + "人关注");
				break;
			case 200155:
				// Null when no picture list has yet produced an adapter; the grid is then left as
				// it is.
				if (simpleAdapter != null) {
					gv_answer_imageView.setAdapter(simpleAdapter);
					// 局部刷新
					simpleAdapter.notifyDataSetChanged();
					// Installed only once the images are bound, since the listener works with
					// positions in this grid.
					setItemClick();
				}
				break;
			// 查看是否关注问题
			case 5156561:
				// Any value other than 0 or 1 leaves the label and click listener unchanged.
				if (result.equals("0")) { // 只有当没有关注的时候才让他关注
					tv_ttention_question.setText("关注");
					// The label names the action the next tap performs; like installs the listener
					// that sends the follow request.
					like();
				}
				if (result.equals("1")) { // 如果已经关注那么就取消
					tv_ttention_question.setText("取消关注");
					cancel();

				}
				break;
			// 关注
			case 20010:
				tv_ttention_question.setText("取消关注");
				// 局部刷新
				newFavorNum = ++favorNum;
				tv_attention_person.setText(newFavorNum + "人关注");
				// 添加取消关注的方法
				cancel();
				break;
			// 取消关注
			case 200123:
				tv_ttention_question.setText("关注");
				// 减去自己时判断
				if (favorNum != 0) {
					newFavorNum = --favorNum;
					tv_attention_person.setText(newFavorNum + "人关注");
				} else {
					tv_attention_person.setText("0人关注");
				}
				// 添加关注的功能
				like();
				break;
			// 没有图片
			case 20115454:
				// Falls into default, which only breaks.
				gv_answer_imageView.setVisibility(View.GONE);
			default:
				break;
			}
		}

	};

	@Override
	protected void inits() {
		// 获取答案界面显示所需要的数据
		Intent intent = getIntent();
		// The question id arrives under the extra key calculationid and keys every request and
		// cache entry on this screen.
		questionId = intent.getStringExtra("calculationid");
		// The asker's id, only forwarded to AddAnswerActivity.
		userids = intent.getStringExtra("userids");
		// Registration lets the back button and back key close every collected activity at once;
		// onDestroy removes the entry again.
		ActivityCollector.addActivity(this);
		View view = View.inflate(AnswerActivity.this, R.layout.activity_answer,
				null);

		iv_amswer_back = (ImageView) view.findViewById(R.id.iv_amswer_back);

		lv_answer = (ListView) view.findViewById(R.id.lv_answer);

		ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);

		// 点击返回
		iv_amswer_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束所有界面
				ActivityCollector.finishAll();
			}
		});

		// 使用LoadingView加载页面
		LoadingView loadingView = new LoadingView(AnswerActivity.this) {

			@Override
			protected LoadingView.ServiceStatus loadServer() {
				// The two overrides route LoadingView's fetch and success-view hooks to the
				// activity's methods of the same names.
				return AnswerActivity.this.loadServer();
			}

			@Override
			protected View setSuccessView() {
				return AnswerActivity.this.setSuccessView();
			}
		};
		// The loading view fills ll_aaa, and showView starts it.
		ll_aaa.addView(loadingView);
		loadingView.showView();

		// The inflated root is set as content only after the loading view is attached to it.
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在销毁的时候从数组中让当前的activity出去
		ActivityCollector.removeActivity(this);
	}

	// 手机的back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes every activity in ActivityCollector, then the event still goes on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityCollector.finishAll();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求是否关注了该问题
	 */
	private void initRequest() {
		// 拿取是否关注的缓存
		ACache aCache = ACache.get(this);
		// The cached flag gives result a value before the network answers, but only the network
		// callback sends 5156561, so the label changes only after a successful request.
		String question = aCache
				.getAsString(GlobalContants.IF_ATTENTION_PARTICULARS_PERSON_URL
						+ questionId);
		if (!TextUtils.isEmpty(question)) {
			// 将是否关注的缓存赋值给result
			result = question;
		}

		if (isNetworkAvailable(this)) {
			// 发送请求,使用的是xutils
			mHttpUtils = new HttpUtils();
			mHttpUtils.configCurrentHttpCacheExpiry(0); // 不启用缓存
			RequestParams params = new RequestParams();
			// Sent as a GET with userid and questionid in the query string, with xUtils' response
			// cache turned off.
			params.addQueryStringParameter("userid",
					UserInfoUtils.getLogin(AnswerActivity.this).id);
			params.addQueryStringParameter("questionid", questionId);
			mHttpUtils.send(HttpRequest.HttpMethod.GET, UiUtils.getResources().getString(
					R.string.host_url)
					+ UiUtils
							.getResources()
							.getString(
									R.string.if_attention_particulars_person_url),
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 判断是否获取到服务器的状态码
							if (responseInfo.statusCode == 200) {
								// 获取到服务器返回的数据
								result = responseInfo.result;
								// Only a 200 status with a non-empty body is cached and applied;
								// failures are only logged.
								if (!TextUtils.isEmpty(result)) {
									ACache aCache2 = ACache.get(AnswerActivity.this);
									aCache2.put(
											GlobalContants.IF_ATTENTION_PARTICULARS_PERSON_URL
													+ questionId, result);
									Message message = new Message();
									message.what = 5156561;
									handler.sendMessage(message);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("text", "" + msg);

						}
					});
		}
	}

	/**
	 * 页面加载完成数据
	 */
	private void initData() {
		/**
		 * 点击关注人数事件处理
		 */
		tv_attention_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnswerActivity.this,
						AttentionPersonActivity.class);
				intent.putExtra("questionid", questionId);
				startActivity(intent);

			}
		});

		/**
		 * 点击去解答问题事件处理
		 */
		tv_add_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnswerActivity.this,
						AddAnswerActivity.class);
				intent.putExtra("questionid", questionId);
				// 将提问者的id传递过去
				intent.putExtra("userid", userids);
				startActivity(intent);
			}
		});

		// 发送请求获取，是否关注数据信息请求
		initRequest();
		// 从服务端获取问题详情信息
		requestData();

	}

	// 这个函数可以获取到loadView动画加载页面时候返回的值,所以可以在这个函数中进行网络请求
	private LoadingView.ServiceStatus loadServer() {
		// 进行回答问题的缓存的访问
		ACache aCache = ACache.get(AnswerActivity.this);
		// Cached answers are parsed first, so items has content even offline or when the request
		// returns nothing.
		String others = aCache
				.getAsString(GlobalContants.ANSWERS_QUESTION_URL + questionId);
		// Success is returned in every case, so items may still be null when the list is built.
		if (!TextUtils.isEmpty(others)) {
			parseData(others);
		}
		// Request body is {pageNo, pageSize, param:{id: questionId}}, the same shape pullDown and
		// pullUp send.
		if (isNetworkAvailable(this)) {
			String url = UiUtils.getResources().getString(R.string.host_url)
					+ UiUtils.getResources().getString(R.string.answers_question_url);
			try {
				JSONObject obj1 = new JSONObject();
				JSONObject obj2 = new JSONObject();
				obj1.put("pageNo", GlobalContants.pageNo);
				obj1.put("pageSize", GlobalContants.pageSize);
				obj1.put("param", obj2);
				obj2.put("id", questionId);

				// 获取服务器发过来的数据
				String results = UrlUtils.Request(url, obj1);
				// Fresh results replace the cached ones both in items and in the cache entry.
				if (!TextUtils.isEmpty(results)) {
					parseData(results);
					// 将获取到的数据放入缓存中。
					aCache.put(GlobalContants.ANSWERS_QUESTION_URL
							+ questionId, results);
				}

			} catch (JSONException e) {
			}
		}
		// 让加载页面显示成功后，渲染数据
		return LoadingView.ServiceStatus.success;
	}

	/**
	 * 处理json数据
	 * 
	 * @param others
	 */
	private void parseData(String others) {
		// Replaces retMessages and items with the parsed page; a body Gson cannot map makes
		// fromJson throw.
		Gson gson = new Gson();
		AnswerQuestionInfo answerQuestionInfo = gson.fromJson(others,
				AnswerQuestionInfo.class);
		retMessages = answerQuestionInfo.getRetMessage();
		items = answerQuestionInfo.getItems();
	}

	// 这个函数中是访问服务器成功之后返回的一个view对象可以根据这个对象activity中显示出页面
	private View setSuccessView() {

		// The header holds the question views that initData and the handler later fill.
		PullToRefreshListView lv = new PullToRefreshListView(this);

		lv.setBackgroundColor(Color.WHITE);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		View headerView = getLayoutInflater().inflate(R.layout.answer_header,
				lv, false);
		// The header is as wide as the list, and its height wraps its content.
		headerView.setLayoutParams(params);

		// 获取listView的可用数据
		ListView refreshableView = lv.getRefreshableView();
		// 将head添加进去
		refreshableView.addHeaderView(headerView);

		// 设置适配器
		AnswerListAdapter adapter = new AnswerListAdapter(items, lv);
		// The adapter gets items as loadServer left it, possibly null.
		lv.setAdapter(adapter);

		// 给view对象中的控件赋值
		tv_answer_particulars = (TextView) headerView
				.findViewById(R.id.tv_answer_particulars);
		tv_ttention_question = (TextView) headerView
				.findViewById(R.id.tv_ttention_question);
		tv_attention_person = (TextView) headerView
				.findViewById(R.id.tv_attention_person);
		gv_answer_imageView = (GridView) headerView
				.findViewById(R.id.gv_answer_imageView1);
		tv_add_question = (TextView) headerView
				.findViewById(R.id.tv_add_question);
		tv_answer_content = (TextView) headerView
				.findViewById(R.id.tv_answer_content);

		// Must run after the header views are looked up, since its listeners and the handler's
		// messages use them.
		initData();// 给加载的页面的数据进行数据的填充

		return lv;
	}

	// 从服务端获取问题详情信息
	private void requestData() {

		// 向服务端获取问题详情信息
		ACache aCache = ACache.get(AnswerActivity.this);
		// 从缓存中获取服务器发过来的数据
		String jsonObject = aCache
				.getAsString(GlobalContants.QUESTION_PARTICULARS_URL
						+ questionId);

		// With network the cache is not read: the worker thread fetches, parses and then refreshes
		// the cache entry. Offline, the cached copy is parsed on the calling thread.
		if (isNetworkAvailable(this)) {
			// 发送http请求请求数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = UiUtils.getResources().getString(
								R.string.host_url)
								+ UiUtils
								.getResources()
								.getString(
										R.string.question_particulars_url);

						JSONObject object = new JSONObject();
						// Body is {id: questionId}.
						object.put("id", questionId);
						String data = null;
						// 获取服务器发过来的信息,就是问题的数据
						data = UrlUtils.Request(url, object);
						// An empty response posts 151132, which the handler has no case for.
						if (TextUtils.isEmpty(data)) {
							Message message = new Message();
							message.what = 151132;
							handler.sendMessage(message);
						} else {
							// Parsing comes before caching, so a body that fails to parse is not
							// stored.
							parseDatas(data);
							ACache aCache2 = ACache
									.get(AnswerActivity.this);
							aCache2.put(GlobalContants.QUESTION_PARTICULARS_URL
									+ questionId, data);
						}
					} catch (JSONException e) {
					}

				}
			}).start();
		} else {
			if (!TextUtils.isEmpty(jsonObject)) {
				parseDatas(jsonObject);
			}
		}
	}

	/**
	 * 处理服务端获取的数据
	 * 
	 * @param data
	 */
	private void parseDatas(String data) {
		Gson gson = new Gson();
		QuestionParticularsInfo questionParticularsInfo = gson.fromJson(data,
				QuestionParticularsInfo.class);
		retMessage = questionParticularsInfo.getRetMessage();
		item = questionParticularsInfo.getItem();
		// 获取问题的关注人数
		favorCount = item.getFavorCount();
		favorNum = Integer.parseInt(favorCount);
		// 20001 hands the parsed item to the main thread, which sets the header texts and starts
		// image loading.
		Message message = new Message();
		message.what = 20001;
		handler.sendMessage(message);
	}

	/**
	 * grideView条目点击事件
	 */
	private void setItemClick() {
		gv_answer_imageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 将所有图片的url传递过去,以逗号分割
				String picSrc1 = item.getPicSrc();
				// 图片查看器
				imageBrowser(position, picSrc1);
			}
		});
	}

	/**
	 * 点击item图片，图片查看器 imageBrowser
	 * 
	 * @param position
	 * @param pic
	 */
	private void imageBrowser(int position, String pic) {
		// ViewPagerActivity receives the tapped position and the whole comma-separated picSrc
		// string under these extra names.
		Intent intent = new Intent(this, ViewPagerActivity.class);
		intent.putExtra("position", position);
		// 图片的数据集合
		intent.putExtra("picSrc", pic);
		startActivity(intent);
	}

	// 关注功能
	private void like() {
		// Without network no listener is installed, so the label keeps its earlier listener or
		// none.
		if (isNetworkAvailable(this)) {
			tv_ttention_question.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// 网络请求
					new Thread(new Runnable() {
						public void run() {
							try {
								String data = null;
								// 关注
								String url = UiUtils.getResources().getString(
										R.string.host_url)
										+ UiUtils
										.getResources()
										.getString(
												R.string.attention_question_url);
								JSONObject obj1 = new JSONObject();
								JSONObject obj2 = new JSONObject();
								String mId = UserInfoUtils.getLogin(
										AnswerActivity.this).id;
								// Body is {createBy:{id: current user id}, questionid}; cancel
								// sends the same shape to its own url.
								obj2.put("id", mId);
								obj1.put("createBy", obj2);
								obj1.put("questionid", questionId);
								data = UrlUtils.Request(url, obj1);
								// A failed request leaves the label and its listener as they were.
								if (TextUtils.isEmpty(data)) {
									return;
								}
								Gson gson = new Gson();
								QuestionParticularsInfo questionParticularsInfo = gson
										.fromJson(data,
												QuestionParticularsInfo.class);
								retMessage = questionParticularsInfo
										.getRetMessage();
								// The response's item replaces the question details held in item.
								item = questionParticularsInfo.getItem();
								// 模仿handler在主线程 更新文本
								Message message = new Message();
								// 20010 switches the label, the count and the listener on the main
								// thread.
								message.what = 20010;
								handler.sendMessage(message);
							} catch (JSONException e) {

							}
						}
					}).start();

				}
			});
		}

	}

	// 取消关注功能
	private void cancel() {
		// Mirrors like, with the cancel url and message 200123.
		if (isNetworkAvailable(this)) {
			tv_ttention_question.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// 网络请求
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String url = UiUtils.getResources().getString(
										R.string.host_url)
										+ UiUtils
										.getResources()
										.getString(
												R.string.cancel_attention_particulars_url);
								String data = null;
								JSONObject obj1 = new JSONObject();
								JSONObject obj2 = new JSONObject();
								String mId = UserInfoUtils.getLogin(
										AnswerActivity.this).id;
								// 向服务器发送取消关注的请求
								obj2.put("id", mId);
								obj1.put("createBy", obj2);
								obj1.put("questionid", questionId);
								data = UrlUtils.Request(url, obj1);
								// An empty response leaves the label and its listener as they
								// were.
								if (TextUtils.isEmpty(data)) {
									return;
								}
								Gson gson = new Gson();
								QuestionParticularsInfo questionParticularsInfo = gson
										.fromJson(data,
												QuestionParticularsInfo.class);
								retMessage = questionParticularsInfo
										.getRetMessage();
								item = questionParticularsInfo.getItem();
								Message message = new Message();
								message.what = 200123;
								// 模仿handler在主线程 更新文本
								handler.sendMessage(message);
							} catch (JSONException e) {

							}
						}
					}).start();

				}
			});
		}

	}

	/**
	 * 适配器类,对问题的回复,数据填充
	 */
	class AnswerListAdapter extends DefaultAdapter<AnswerQuestionInfos> {
		/**
		 * The first pull-up asks for page 2. pageNo advances only when a page arrived, and a reload
		 * by pullDown sets it back to 2.
		 */
		int pageNo = 2;// 上拉加载的页码
		/**
		 * @param data
		 *            集合
		 */
		public AnswerListAdapter(List<AnswerQuestionInfos> data, PullToRefreshListView refreshListView) {
			super(data,refreshListView);
		}

		/**
		 * 返回每个条目的holder
		 */
		@Override
		protected BaseHolder<AnswerQuestionInfos> getDefaultHolder() {
			// Each row gets a new AnswerListHolder bound to this activity.
			return new AnswerListHolder(AnswerActivity.this);
		}

		/**
		 * 联网刷新数据
		 */
		@Override
		protected List<AnswerQuestionInfos> pullDown() {
			// A reload asks for page GlobalContants.pageNo, replaces items and resets pageNo to 2
			// for the next pull-up.
			if (isNetworkAvailable(AnswerActivity.this)) {
				try {
					// 从服务器获取数据
					String url = UiUtils.getResources().getString(
							R.string.host_url)
							+ UiUtils.getResources().getString(
							R.string.answers_question_url);
					JSONObject obj1 = new JSONObject();
					JSONObject obj2 = new JSONObject();
					obj1.put("pageNo", GlobalContants.pageNo);
					obj1.put("pageSize", GlobalContants.pageSize);
					obj1.put("param", obj2);
					obj2.put("id", questionId);
					String results = UrlUtils.Request(url, obj1);
					// A failed request gives no page: null tells the adapter there is no data.
					if (TextUtils.isEmpty(results)) {
						return null;
					}
					Gson gson = new Gson();
					AnswerQuestionInfo answerQuestionInfo = gson.fromJson(
							results, AnswerQuestionInfo.class);
					retMessages = answerQuestionInfo.getRetMessage();
					items = answerQuestionInfo.getItems();
					pageNo = 2;
				} catch (JSONException e) {

				}
			} else {
				// Offline, 151132 is posted, which the handler ignores, and the current items are
				// returned unchanged.
				Message message = new Message();
				message.what = 151132;
				handler.sendMessage(message);
			}

			// On a JSONException the earlier items are returned.
			return items;
		}

		/**
		 * 上拉刷新数据 得到下一页数据
		 */
		@Override
		protected List<AnswerQuestionInfos> pullUp() {
			if (isNetworkAvailable(AnswerActivity.this)) {
				try {
					// 从服务器获取数据
					String url = UiUtils.getResources().getString(
							R.string.host_url)
							+ UiUtils.getResources().getString(
							R.string.answers_question_url);
					JSONObject obj1 = new JSONObject();
					JSONObject obj2 = new JSONObject();
					// Uses the adapter's own counter: after two successful pull-ups the third asks
					// for page 4.
					obj1.put("pageNo", pageNo);
					obj1.put("pageSize", GlobalContants.pageSize);
					obj1.put("param", obj2);
					obj2.put("id", questionId);
					String results = UrlUtils.Request(url, obj1);
					if (TextUtils.isEmpty(results)) {
						return null;
					}
					Gson gson = new Gson();
					AnswerQuestionInfo answerQuestionInfo = gson.fromJson(
							results, AnswerQuestionInfo.class);
					retMessages = answerQuestionInfo.getRetMessage();
					// items now holds only this page, not the pages before it.
					items = answerQuestionInfo.getItems();
					pageNo++;
				} catch (JSONException e) {

				}
			}
			// Offline, no request is made and the current items are returned.
			return items;
		}

		@Override
		protected void onInnerItemClick(int position) {
			Intent intent=new Intent(AnswerActivity.this,AnswerDetailsActivity.class);
			// position - 1 maps list position 1 to dataList index 0, skipping the header row added
			// in setSuccessView; position 0 would index -1 and throw.
			intent.putExtra("name", dataList.get(position-1).getCreateBy().nickname);
			intent.putExtra("image", dataList.get(position-1).getCreateBy().smallBase64);
			intent.putExtra("content", dataList.get(position-1).getContent());
			intent.putExtra("picSrc", dataList.get(position-1).getPicSrc());
			intent.putExtra("major", dataList.get(position-1).getCreateBy().subtitle);
			intent.putExtra("answerid", dataList.get(position-1).getId());
			intent.putExtra("answeruserid",dataList.get(position-1).getCreateBy().id);
			intent.putExtra("favorCount", dataList.get(position-1).getFavorCount());
			startActivity(intent);
		}
	}
}
