/*
 * Lists the articles the myarticle_myfavored endpoint returns for the signed-in user and opens
 * ArticleItemActivity for a tapped row. loadServer fills items from a cache entry and then from
 * the first page on the server; setSuccessView wraps items in CollectListAdapter, whose pullDown
 * and pullUp refetch the first page or the page in its counter. Unlike the attention screens, the
 * first load does not check the network, and Gson parse errors from a request are caught together
 * with JSONException.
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
import com.ixtania.coalexpert.ui.holder.MyCollectListHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity {

    private FrameLayout ll_aaa;
    private ListView lv_my_collect;
    /**
     * Latest parsed page of favorite rows, null until a parse succeeds; each parse replaces it
     * whole.
     */
    private List<AttentionPersonInfos> items;
    private String retMessage;

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_my_collect, null);
        ImageView iv_user_center_back = (ImageView) view.findViewById(R.id.iv_user_center_back);
        ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
        lv_my_collect = (ListView) view.findViewById(R.id.lv_my_collect);

        iv_user_center_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LoadingView loadingView= new LoadingView(this){
            @Override
            protected ServiceStatus loadServer() {
                return MyCollectActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return MyCollectActivity.this.setSuccessView();
            }
        };

        ll_aaa.addView(loadingView);
        loadingView.showView();

        setContentView(view);
    }

    /**
     * Cache, then server, then DataCheck.checkList(items) as the status. The request is sent
     * without an isNetworkAvailable check, so offline the cached rows stay only if
     * UrlUtils.Request gives null or an empty string.
     */
    private LoadingView.ServiceStatus loadServer() {
        ACache aCache = ACache.get(this);

        // Key is MYARTICLE_MYFAVORED with GlobalContants.pageNo appended as text; if pageNo were 1
        // the key would end in 1. This read and its parse sit outside the try, so a stored entry
        // Gson rejects throws here.
        String cache = aCache.getAsString(GlobalContants.MYARTICLE_MYFAVORED + GlobalContants.pageNo);
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        }
        try {
            String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.myarticle_myfavored);
            JSONObject obj = new JSONObject();
            JSONObject object = new JSONObject();

            obj.put("pageNo", GlobalContants.pageNo);
            obj.put("pageSize", GlobalContants.pageSize);
            object.put("id", UserInfoUtils.getLogin(this).id);
            obj.put("param", object);

            String result = UrlUtils.Request(url, obj);
            // Parsed before it is stored, so a reply Gson rejects is caught below and never
            // cached, leaving items as the cache set them.
            if (result != null && !result.isEmpty() ) {
                parseData(result);
                aCache.put(GlobalContants.MYARTICLE_MYFAVORED + GlobalContants.pageNo, result);
            }
        } catch (JSONException | JsonParseException e) {
        }

        return DataCheck.checkList(items);
    }

    /**
     * Both the cached and fresh paths feed this; retMessage and items come from one
     * AttentionPersonInfo.
     */
    private void parseData(String result) {
        Gson gson = new Gson();
        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);

        retMessage = attentionPersonInfo.getRetMessage();
        items = attentionPersonInfo.getItems();
    }

    /**
     * 支持刷新和加载的ListView
     */
    private View setSuccessView() {
        PullToRefreshListView listView = new PullToRefreshListView(this);
        listView.setBackgroundColor(Color.WHITE);

        // The adapter starts from items as loadServer left them, possibly null.
        listView.setAdapter(new CollectListAdapter(items, listView));

        return listView;
    }

    /**
     * Pages the favorites and overwrites the activity's items and retMessage on each non-empty
     * reply.
     */
    class CollectListAdapter extends DefaultAdapter<AttentionPersonInfos> {

        /**
         * Next page for pullUp, starting at 2; pullDown sets it back to 2.
         */
        int pageNo = 2;
        /**
         * Needs each row's article with category and createBy set, or the click throws
         * NullPointerException; passes the article id, its category id and its author id.
         */
        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(MyCollectActivity.this, ArticleItemActivity.class);
            intent.putExtra("articleid", dataList.get(position).getArticleid());
            intent.putExtra("classfiyid", dataList.get(position).getArticle().category.id);
            intent.putExtra("articleuserid", dataList.get(position).getArticle().createBy.id);
            startActivity(intent);
        }

        public CollectListAdapter(List<AttentionPersonInfos> list, PullToRefreshListView listView) {
            super(list, listView);
        }

        @Override
        protected BaseHolder<AttentionPersonInfos> getDefaultHolder() {
            return new MyCollectListHolder(MyCollectActivity.this);
        }

        @Override
        protected List<AttentionPersonInfos> pullDown() {
            // Unlike loadServer, both pulls check the network first and return null when offline.
            if (BaseActivity.isNetworkAvailable(MyCollectActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.myarticle_myfavored);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    obj.put("pageNo", GlobalContants.pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyCollectActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        // Refreshed replies are not cached, so the stored entry stays the first
                        // load's.
                        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);

                        retMessage = attentionPersonInfo.getRetMessage();
                        items = attentionPersonInfo.getItems();
                        // Reset to 2 only when the first page arrived; otherwise null, no data.
                        pageNo = 2;
                        return items;
                    }
                } catch (JSONException | JsonParseException e) {
                }
            }
            return null;
        }

        @Override
        protected List<AttentionPersonInfos> pullUp() {
            if (BaseActivity.isNetworkAvailable(MyCollectActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.myarticle_myfavored);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    // Sends the counter instead of GlobalContants.pageNo; the body is otherwise
                    // the same as pullDown's.
                    obj.put("pageNo", pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyCollectActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);

                        retMessage = attentionPersonInfo.getRetMessage();
                        // The counter moves on for any non-empty reply, even one with no rows:
                        // page 3 returning an empty list still leaves pageNo at 4.
                        items = attentionPersonInfo.getItems();
                        // Advances only when a page arrived; a failed or empty reply gives null, no
                        // more data, and the same page is requested next time.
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
