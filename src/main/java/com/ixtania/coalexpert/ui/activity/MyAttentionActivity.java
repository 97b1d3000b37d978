/*
 * Shows the signed-in user's followed users in a pull-to-refresh list and opens a chat when a row
 * is tapped. inits gives a LoadingView two hooks: loadServer fills items from the cached reply and
 * then from the server, and setSuccessView wraps those items in the adapter. The adapter then
 * refetches the first page on pull-down and later pages on pull-up, writing each reply back into
 * the same items and retMessage fields. Every request posts pageNo, pageSize and a param object
 * holding the user id.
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
import com.ixtania.coalexpert.domaim.MyAttentionInfo;
import com.ixtania.coalexpert.domaim.MyAttentionInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.MyAttentionHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */

public class MyAttentionActivity extends BaseActivity {

    /**
     * Rows of the latest parsed reply, null until the cache or the server yields one. Each parse
     * here and in the adapter replaces the whole list, so it holds one page at a time.
     */
    private List<MyAttentionInfos> items;
    private PullToRefreshListView listView;
    private FrameLayout ll_aaa;
    private ListView lv_my_attention;
    private String createByNickName;
    /**
     * Message of the last parsed reply, overwritten by parseData, pullDown and pullUp alike.
     */
    private String retMessage;


    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_my_attention, null);
        ImageView iv_user_center_back = (ImageView) view.findViewById(R.id.iv_user_center_back);
        ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
        lv_my_attention = (ListView) view.findViewById(R.id.lv_my_attention);

        iv_user_center_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The anonymous LoadingView only forwards its two hooks to this activity's private
        // loadServer and setSuccessView, so fetching and list building stay in this class.
        LoadingView loadingView = new LoadingView(this) {
            @Override
            protected ServiceStatus loadServer() {
                return MyAttentionActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return MyAttentionActivity.this.setSuccessView();
            }
        };

        ll_aaa.addView(loadingView);
        loadingView.showView();

        setContentView(view);
    }

    /**
     * Fills items from the cache first and then, when online, from the first page on the server,
     * and passes the result to DataCheck.checkList as the load status. A null or empty reply
     * leaves the cached rows in place; offline with no cache leaves items null.
     */
    private LoadingView.ServiceStatus loadServer() {
        ACache aCache = ACache.get(this);
        // Cached under the MY_ATTENTION_URL constant; only this first-load reply is ever stored,
        // since pullDown and pullUp never write the cache.
        String cache = aCache.getAsString(GlobalContants.MY_ATTENTION_URL);
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        }

        if (isNetworkAvailable(this)) {
            // Only JSONException, thrown by the put calls, is caught; a Gson parse error in
            // parseData is not caught here and leaves loadServer.
            try {
                // Endpoint is host_url followed by my_attention_url; the same join is repeated in
                // pullDown and pullUp, so a path change has to be made in all three.
                String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_attention_url);
                JSONObject obj = new JSONObject();
                JSONObject object = new JSONObject();

                // Example: if GlobalContants.pageNo were 1 and pageSize 10, the body is {pageNo:1,
                // pageSize:10, param:{id:<login id>}}. The first load always uses
                // GlobalContants.pageNo, never the adapter's counter.
                obj.put("pageNo", GlobalContants.pageNo);
                obj.put("pageSize", GlobalContants.pageSize);
                object.put("id", UserInfoUtils.getLogin(this).id);
                obj.put("param", object);

                String result = UrlUtils.Request(url, obj);
                if (!TextUtils.isEmpty(result)) {
                    // Parsed before it is cached, so a reply Gson cannot read throws before
                    // aCache.put and the earlier cached entry stays.
                    parseData(result);
                    aCache.put(GlobalContants.MY_ATTENTION_URL, result);
                }
            } catch (JSONException e) {
            }
        }
        return DataCheck.checkList(items);
    }

    /**
     * Serves both the cached and the fresh text, so both must match MyAttentionInfo; retMessage
     * and items are replaced together.
     */
    private void parseData(String result) {
        Gson gson = new Gson();
        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

        retMessage = myAttentionInfo.getRetMessage();
        items = myAttentionInfo.getItems();
    }

    private View setSuccessView() {
        // Builds a new list and adapter on each call, seeded with whatever rows loadServer left in
        // items, possibly null.
        listView = new PullToRefreshListView(this);
        listView.setBackgroundColor(Color.WHITE);

        listView.setAdapter(new MyAttentionListAdapter(items, listView));

        return listView;
    }

    /**
     * Pages the followed users: pullDown refetches the first page and pullUp the page in pageNo,
     * and both also overwrite the activity's items and retMessage.
     */
    class MyAttentionListAdapter extends DefaultAdapter<MyAttentionInfos> {

        /**
         * Next page pullUp asks for. Example: pullUp sends 2, rows arrive, it becomes 3; an empty
         * page leaves it at 3; a pullDown sets it back to 2.
         */
        int pageNo = 2;
        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(MyAttentionActivity.this, ChatActivity.class);
            // Reads the adapter's list, the rows shown. The extras carry the followed user's
            // nickname, image and id.
            intent.putExtra("name", dataList.get(position).getFollowerNickName());
            intent.putExtra("image", dataList.get(position).getFollowerBase64());
            intent.putExtra("chatid", dataList.get(position).getFollowerid());
            startActivity(intent);
        }

        public MyAttentionListAdapter(List<MyAttentionInfos> list, PullToRefreshListView listView) {
            super(list, listView);
        }

        @Override
        protected BaseHolder<MyAttentionInfos> getDefaultHolder() {
            return new MyAttentionHolder(MyAttentionActivity.this);
        }

        @Override
        protected List<MyAttentionInfos> pullDown() {

            if (BaseActivity.isNetworkAvailable(MyAttentionActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_attention_url);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    // Same body as loadServer, always for GlobalContants.pageNo, whatever the
                    // paging counter holds.
                    obj.put("pageNo", GlobalContants.pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyAttentionActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        // Parsed inline and never written to the cache, so the cache keeps the
                        // first load's reply even after a refresh.
                        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

                        retMessage = myAttentionInfo.getRetMessage();
                        items = myAttentionInfo.getItems();
                        // Reset once page one arrived, so the next pullUp asks for page 2 again.
                        pageNo = 2;
                        return items;
                    }
                } catch (JSONException e) {
                }
            }
            // Offline or no reply: null, which leaves the rows and paging as they are.
            return null;
        }

        @Override
        protected List<MyAttentionInfos> pullUp() {
            if (BaseActivity.isNetworkAvailable(MyAttentionActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_attention_url);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    obj.put("pageNo", pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyAttentionActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {

                        Gson gson = new Gson();
                        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

                        retMessage = myAttentionInfo.getRetMessage();
                        // items now holds only this page, not the rows loaded before it.
                        items = myAttentionInfo.getItems();
                        // Advances only once a page with rows arrived, so an empty page is asked
                        // for again on the next pull.
                        if (items != null && !items.isEmpty()) {
                            pageNo++;
                        }
                        return items;
                    }
                } catch (JSONException e) {
                }
            }
            // Offline or no reply: null, which DefaultAdapter takes as no more data.
            return null;
        }
    }
}
