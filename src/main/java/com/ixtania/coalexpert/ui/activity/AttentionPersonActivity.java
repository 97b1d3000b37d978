/*
 * Lists the people attached to one question, whose id comes from the Intent, in a pull-to-refresh
 * list with paging and a per-question cache. inits builds the layout and puts a LoadingView inside
 * it. The LoadingView first calls loadServer, which parses any cached reply, then requests the
 * first page and rewrites the cache. The adapter's pullDown and pullUp fetch pages again, and all
 * three write the shared items and retMessage fields. Tapping a row passes that person's creator
 * fields to GuanZhu.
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
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.AttentionPersonListHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionPersonActivity extends BaseActivity {
	/**
	 * Container inside the inflated layout that receives the LoadingView.
	 */
	private FrameLayout ll_aaa;
	/**
	 * Rows from the most recent parse, whether from the cache, loadServer or a pull. Null until
	 * one succeeds.
	 */
	private List<AttentionPersonInfos> items;
	private String retMessage;
	private String questionid;
	private ListView lv_attention_person;



	@Override
	protected void inits() {
		
		Intent intent = getIntent();
		questionid = intent.getStringExtra("questionid");
		View view = View.inflate(this, R.layout.activity_attention_person, null);
		ImageView iv_user_center_back = (ImageView) view.findViewById(R.id.iv_user_center_back);
		ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
		lv_attention_person = (ListView) view.findViewById(R.id.lv_attention_person);
		//返回
		view.findViewById(R.id.iv_attention_person_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LoadingView loadingView = new LoadingView(this) {
			@Override
			protected ServiceStatus loadServer() {
				return AttentionPersonActivity.this.loadServer();

			}

			@Override
			protected View setSuccessView() {
				return AttentionPersonActivity.this.setSuccessView();
			}
		};
		// Only ll_aaa is filled by the LoadingView, so the rest of the layout, including the back
		// button, stays in place while loading.
		ll_aaa.addView(loadingView);
		//调用加载类
				loadingView.showView();
		setContentView(view);
	}

	private LoadingView.ServiceStatus loadServer() {
		
		// 先读缓存
		ACache aCache = ACache.get(this);
		// The key is the URL constant, then questionid, then the page number. For question 42 that
		// is the constant followed by 42 and then GlobalContants.pageNo.
		String asString = aCache.getAsString(GlobalContants.ATTENTION_PARTICULARS_PERSON_URL + questionid + GlobalContants.pageNo);
		if(!TextUtils.isEmpty(asString)){
			// Parsed first so that items still holds the cached list if the request below fails or
			// comes back empty.
			parseData(asString);
		}
		try {
			String url = UiUtils.getResources().getString(R.string.host_url)
					+ UiUtils.getResources().getString(R.string.attention_particulars_person_url);
			// 发送的参数
			JSONObject obj = new JSONObject();
			JSONObject object = new JSONObject();
			obj.put("pageNo", GlobalContants.pageNo);
			obj.put("pageSize", GlobalContants.pageSize);
			obj.put("param", object);
			// The nested object is stored by reference, so an id added after nesting still appears
			// in the body sent below.
			object.put("id", questionid);
			// 发送请求，得到一个String类型的json数据
			String result = UrlUtils.Request(url, obj);
			if (result == null ||result.isEmpty()) {

			}else{
				parseData(result);
				// The cache is rewritten only after a non-empty reply has been parsed.
				aCache.put(GlobalContants.ATTENTION_PARTICULARS_PERSON_URL + questionid + GlobalContants.pageNo, result);
			}
		} catch (JSONException e) {
		}

		// items here may come from the network, from the cache, or be null when neither gave data.
		return DataCheck.checkList(items);
	}

	private void parseData(String result) {
		Gson gson = new Gson();
		AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
		retMessage = attentionPersonInfo.getRetMessage();
		items = attentionPersonInfo.getItems();
	}

	private View setSuccessView() {
		
		PullToRefreshListView view = new PullToRefreshListView(this);
		view.setBackgroundColor(Color.WHITE);
		// Seeded with loadServer's items. The list view is handed over so the adapter can drive
		// its pulls.
		view.setAdapter(new AttentionPersonListAdapter(items, view));
		return view;
	}
	
	
	class AttentionPersonListAdapter extends DefaultAdapter<AttentionPersonInfos>{
		/**
		 * Next page for pullUp. It starts at 2, and pullDown resets it.
		 */
		int pageNo = 2;
		@Override
		protected void onInnerItemClick(int position) {
			super.onInnerItemClick(position);
			GuanZhu zhu = new GuanZhu();
			// The clicked entry of the shown list, all pages fetched so far.
			zhu.guanzhu(AttentionPersonActivity.this, dataList.get(position).getCreateBy().nickname,dataList.get(position).getCreateBy().smallBase64,dataList.get(position).getCreateBy().subtitle,dataList.get(position).getCreateBy().id);
		}



		public AttentionPersonListAdapter(List<AttentionPersonInfos> list,PullToRefreshListView view) {
			super(list, view);
		}

		@Override
		protected BaseHolder<AttentionPersonInfos> getDefaultHolder() {
			return new AttentionPersonListHolder(AttentionPersonActivity.this);
		}

		/**
		 * Requests the first page again without writing the cache, then resets paging to 2. A
		 * failed or empty reply returns null, which leaves the rows and paging as they are.
		 */
		@Override
		protected List<AttentionPersonInfos> pullDown() {
			try {
				String url = UiUtils.getResources().getString(R.string.host_url)
						+ UiUtils.getResources().getString(R.string.attention_particulars_person_url);
				// 发送的参数
				JSONObject obj = new JSONObject();
				JSONObject object = new JSONObject();
				// Asks for the same page as loadServer, GlobalContants.pageNo.
				obj.put("pageNo", GlobalContants.pageNo);
				obj.put("pageSize", GlobalContants.pageSize);
				obj.put("param", object);
				object.put("id", questionid);
				// 发送请求，得到一个String类型的json数据
				String result = UrlUtils.Request(url, obj);
				if (result == null ||result.isEmpty()) {
					return null;
				}else{
					Gson gson = new Gson();
					AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
					retMessage = attentionPersonInfo.getRetMessage();
					items = attentionPersonInfo.getItems();
				}
			} catch (JSONException e) {
			}
			// Also reached after a JSONException, in which case the previous items are returned.
			pageNo = 2;
			return items;
		}

		/**
		 * Requests pageNo, then advances it. The first pull asks for page 2, the next for 3. A
		 * failed or empty reply returns null, which DefaultAdapter takes as no more data, and the
		 * counter advances only when a page with rows arrived.
		 */
		@Override
		protected List<AttentionPersonInfos> pullUp() {
			try {
				String url = UiUtils.getResources().getString(R.string.host_url)
						+ UiUtils.getResources().getString(R.string.attention_particulars_person_url);
				// 发送的参数
				JSONObject obj = new JSONObject();
				JSONObject object = new JSONObject();
				obj.put("pageNo", pageNo);
				obj.put("pageSize", GlobalContants.pageSize);
				obj.put("param", object);
				object.put("id", questionid);
				// 发送请求，得到一个String类型的json数据
				String result = UrlUtils.Request(url, obj);
				if (result == null ||result.isEmpty()) {
					return null;
				}else{
					Gson gson = new Gson();
					AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
					retMessage = attentionPersonInfo.getRetMessage();
					items = attentionPersonInfo.getItems();
				}
				// Example: page 2 with rows moves pageNo to 3. A page with no rows leaves it at 2,
				// so the next pull asks for page 2 again.
				if (items != null && !items.isEmpty()) {
					pageNo ++;
				}
			} catch (JSONException e) {
			}
			// Returns only this page's rows, or the earlier items after a JSONException.
			return items;
		}
		
	}


}
