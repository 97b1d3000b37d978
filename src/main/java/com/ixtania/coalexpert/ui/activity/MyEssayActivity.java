/*
 * Shows the logged-in user's published articles in a pull-to-refresh list inside a loading view.
 * inits builds the screen and embeds a LoadingView whose loadServer and setSuccessView hooks call
 * this activity's methods of the same names. loadServer fills items first from the cached reply
 * for the current page and then, when online, from a fresh request, which it also caches.
 * setSuccessView hands items to EssayListAdapter. The adapter's pullDown refetches that page and
 * its pullUp walks later pages with its own counter, and both overwrite the activity's retMessage
 * and items fields.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.AttentionPersonInfo;
import com.ixtania.coalexpert.domaim.AttentionPersonInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.EssayListHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEssayActivity extends BaseActivity {
	private ListView lv_my_essay;
	private FrameLayout ll_aaa;
	private String retMessage;
	private List<AttentionPersonInfos> items;

	@Override
	protected void inits() {
		/**
		 *加载本地布局
		 */
		View view = View.inflate(this, R.layout.activity_my_essay, null);
		ImageView iv_user_center_back = (ImageView) view
				.findViewById(R.id.iv_user_center_back);
		// Container that holds the LoadingView. The loading and result states are swapped inside
		// it, not in the whole layout.
		ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
		lv_my_essay = (ListView) view.findViewById(R.id.lv_my_essay);

		/**
		 * 设置监听
		 */
		iv_user_center_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Anonymous subclass that routes the two LoadingView hooks to this activity's private
		// methods, so the activity keeps the fetch and view-building logic.
		LoadingView loadingView = new LoadingView(this) {
			@Override
			protected ServiceStatus loadServer() {
				return MyEssayActivity.this.loadServer();
			}

			@Override
			protected View setSuccessView() {
				return MyEssayActivity.this.setSuccessView();
			}
		};
		// The loading view is attached to the container before showView starts it. setContentView
		// comes after, once the whole tree is built.
		ll_aaa.addView(loadingView);
		loadingView.showView();

		setContentView(view);
	}

	private LoadingView.ServiceStatus loadServer() {
		ACache aCache = ACache.get(this);
		// The cache key is the article constant with the page number appended. For example, a
		// pageNo of 1 gives the constant followed by "1", so each page is cached separately.
		String cache = aCache.getAsString(GlobalContants.WO_PUBLISH_ARTICLE
                + GlobalContants.pageNo);

		if (!TextUtils.isEmpty(cache)) {
			// Cached data is parsed before the network check, so items is already filled when
			// offline. A successful request below replaces it.
			parseData(cache);
		}
		if (isNetworkAvailable(this)) {
			try {
				String url = UiUtils.getResources().getString(R.string.host_url) +
                        UiUtils.getResources().getString(R.string.wo_publish_article);

				// Request body shape: {"pageNo":…, "pageSize":…, "param":{"id": logged-in user
				// id}}.
				JSONObject obj = new JSONObject();

				JSONObject object = new JSONObject();

				obj.put("pageNo", GlobalContants.pageNo);
				obj.put("pageSize", GlobalContants.pageSize);
				object.put("id", UserInfoUtils.getLogin(this).id);
				obj.put("param", object);

				String result = UrlUtils.Request(url, obj);

				if (result != null && !result.isEmpty()) {
					parseData(result);
					// The reply is cached only after parseData returns. Malformed JSON throws into
					// the catch and is never stored.
					aCache.put(GlobalContants.WO_PUBLISH_ARTICLE + GlobalContants.pageNo, result);
				}
			} catch (JSONException | JsonParseException e) {
			}
		}
		// The status is judged only from items, which may come from the cache when the device is
		// offline or the request produced nothing.
		return DataCheck.checkList(items);
	}

	/**
	 * Replaces retMessage and items outright rather than appending. Gson throws on malformed text,
	 * which the callers catch.
	 */
	private void parseData(String result) {
		Gson gson = new Gson();
		AttentionPersonInfo attentionPersonInfo = gson.fromJson(result,
				AttentionPersonInfo.class);
		retMessage = attentionPersonInfo.getRetMessage();
		items = attentionPersonInfo.getItems();
	}

	private View setSuccessView() {
		PullToRefreshListView listView = new PullToRefreshListView(this);
		listView.setBackgroundColor(Color.WHITE);

		// The adapter starts with whatever list loadServer left in items.
		listView.setAdapter(new EssayListAdapter(items, listView));
		return listView;
	}
	class EssayListAdapter extends
            DefaultAdapter<AttentionPersonInfos> {
		/**
		 * Next page number for pullUp, kept apart from GlobalContants.pageNo. It starts at 2, and
		 * pullDown sets it back to 2.
		 */
		int pageNo = 2;

		@Override
		protected void onInnerItemClick(int position) {
			Intent intent = new Intent(MyEssayActivity.this, ArticleItemActivity.class);
			// Each row's getCategory() and getCreateBy() must be non-null, because their ids are
			// read directly into the extras.
			intent.putExtra("articleid", dataList.get(position).getId());
			intent.putExtra("classfiyid", dataList.get(position).getCategory().id);
			intent.putExtra("articleuserid", dataList.get(position).getCreateBy().id);
			startActivity(intent);
		}

		public EssayListAdapter(
				List<AttentionPersonInfos> list,
				PullToRefreshListView refreshListView
		) {
			super(list, refreshListView);
		}

		@Override
		protected BaseHolder<AttentionPersonInfos> getDefaultHolder() {
			return new EssayListHolder();
		}

		/**
		 * Requests the same page as the first load and replaces items. When offline, or when the
		 * request yields nothing, null is returned and the rows stay as they are.
		 */
		@Override
		protected List<AttentionPersonInfos> pullDown() {
			if (isNetworkAvailable(MyEssayActivity.this)) {
				try {
					String url = UiUtils.getResources().getString(R.string.host_url)
                            + UiUtils.getResources().getString(R.string.wo_publish_article);

					JSONObject obj = new JSONObject();

					JSONObject object = new JSONObject();

					obj.put("pageNo", GlobalContants.pageNo);
					obj.put("pageSize", GlobalContants.pageSize);
					object.put("id",
                            UserInfoUtils.getLogin(MyEssayActivity.this).id);
					obj.put("param", object);

					String result = UrlUtils.Request(url, obj);
					if (result != null && !result.isEmpty()) {
						Gson gson = new Gson();
						AttentionPersonInfo attentionPersonInfo = gson.fromJson(result,
								AttentionPersonInfo.class);
						retMessage = attentionPersonInfo.getRetMessage();
						items = attentionPersonInfo.getItems();
						// After a refresh the next pullUp starts again from page 2 instead of
						// continuing from an older position.
						pageNo=2;
						return items;
					}
				} catch (JSONException | JsonParseException e) {
				}

			}
			return null;
		}
	@Override
	protected List<AttentionPersonInfos> pullUp() {
		if (isNetworkAvailable(MyEssayActivity.this)) {
			try {
				String url = UiUtils.getResources().getString(R.string.host_url)
                        + UiUtils.getResources().getString(R.string.wo_publish_article);

				JSONObject obj = new JSONObject();

				JSONObject object = new JSONObject();

				// Uses the adapter's own counter, not the global page. For example, after two
				// successful pullUps following a refresh, this sends 4.
				obj.put("pageNo", pageNo);
				obj.put("pageSize", GlobalContants.pageSize);
				object.put("id", UserInfoUtils.getLogin(MyEssayActivity.this).id);
				obj.put("param", object);

				String result = UrlUtils.Request(url, obj);
				if (result != null && !result.isEmpty()) {
					Gson gson = new Gson();
					AttentionPersonInfo attentionPersonInfo = gson.fromJson(result,
							AttentionPersonInfo.class);
					retMessage = attentionPersonInfo.getRetMessage();
					items = attentionPersonInfo.getItems();
					// Only a page that arrived moves the counter on; a failed or empty reply gives
					// null, no more data.
					pageNo++;
					return items;
				}
			} catch (JSONException | JsonParseException e) {
			}
		}
		return null;
	}
}
	}
