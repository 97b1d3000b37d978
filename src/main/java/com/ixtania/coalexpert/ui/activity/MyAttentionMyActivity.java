/*
 * Lists the follow records the attention_my endpoint returns for the signed-in user, in a
 * pull-to-refresh list where a tap opens a chat with the record's createBy user. inits gives a
 * LoadingView two hooks: loadServer loads the cached reply and then the first page from the server
 * into items, and setSuccessView wraps items in the adapter. The adapter's pullDown and pullUp
 * refetch the first page or the page in its own counter, overwriting the activity's items and
 * retMessage each time.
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
import com.ixtania.coalexpert.ui.holder.MyAttentionMyHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注我的
 */

public class MyAttentionMyActivity extends BaseActivity {

    /**
     * Current page of follow records; replaced whole by each parse, and null until one succeeds.
     */
    private List<MyAttentionInfos> items;
    private PullToRefreshListView listView;
    private ListView lv_my_attention_my;
    private String createByNickName;
    private String retMessage;

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_my_attention_my, null);
        ImageView iv_user_center_back = (ImageView) view.findViewById(R.id.iv_user_center_back);
        // Only needed to host the LoadingView, so it is kept as a local.
        FrameLayout ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
        lv_my_attention_my = (ListView) view.findViewById(R.id.lv_my_attention_my);

        iv_user_center_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The overrides forward to the private methods below; LoadingView gets its data and its
        // success view only through them.
        LoadingView loadingView = new LoadingView(this) {
            @Override
            protected ServiceStatus loadServer() {
                return MyAttentionMyActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return MyAttentionMyActivity.this.setSuccessView();
            }
        };

        ll_aaa.addView(loadingView);
        loadingView.showView();

        setContentView(view);
    }

    /**
     * Cache first, network second: a cached reply fills items at once, and a non-empty server
     * reply replaces it and is cached again under ATTENTION_MY_URL. The return is
     * DataCheck.checkList of whatever items holds, null if offline with nothing cached.
     */
    private LoadingView.ServiceStatus loadServer() {

        ACache aCache = ACache.get(this);
        String cache = aCache.getAsString(GlobalContants.ATTENTION_MY_URL);
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        }

        // Offline skips the request, so the status rests on the cached rows alone.
        if (isNetworkAvailable(this)) {
            try {
                // host_url plus attention_my_url; pullDown and pullUp build the same address and
                // must change with it.
                String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_my_url);
                JSONObject obj = new JSONObject();
                JSONObject object = new JSONObject();

                // Always the first page number from GlobalContants; paging past it happens only in
                // the adapter's pullUp.
                obj.put("pageNo", GlobalContants.pageNo);
                obj.put("pageSize", GlobalContants.pageSize);
                object.put("id", UserInfoUtils.getLogin(this).id);
                obj.put("param", object);

                String result = UrlUtils.Request(url, obj);
                if (!TextUtils.isEmpty(result)) {
                    // Parsing comes before the cache write, so a reply Gson rejects is never
                    // stored; only JSONException is caught, so such an error leaves loadServer.
                    parseData(result);
                    aCache.put(GlobalContants.ATTENTION_MY_URL, result);
                }
            } catch (JSONException e) {
            }
        }
        return DataCheck.checkList(items);
    }

    /**
     * Shared by the cached and fresh paths; replaces retMessage and items together from one
     * MyAttentionInfo.
     */
    private void parseData(String result) {
        Gson gson = new Gson();
        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

        retMessage = myAttentionInfo.getRetMessage();
        items = myAttentionInfo.getItems();
    }

    private View setSuccessView() {
        listView = new PullToRefreshListView(this);
        listView.setBackgroundColor(Color.WHITE);

        // The adapter starts from the rows loadServer left, which may be null.
        listView.setAdapter(new MyAttentionMyListAdapter(items, listView));

        return listView;
    }

    /**
     * Adapter for these records, reading and writing the activity's items and retMessage while
     * keeping its own page counter.
     */
    class MyAttentionMyListAdapter extends DefaultAdapter<MyAttentionInfos> {

        /**
         * Page for the next pullUp. Trace: starts at 2, a pullUp with rows makes it 3, a second
         * one 4, then a pullDown resets it to 2.
         */
        int pageNo = 2;

        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(MyAttentionMyActivity.this, ChatActivity.class);
            // Uses the createBy fields, i.e. the user who followed, unlike the my-attention
            // screen, which uses the follower fields. Position indexes the adapter's list, the
            // rows shown.
            intent.putExtra("name", dataList.get(position).getCreateByNickName());
            intent.putExtra("image", dataList.get(position).getCreateByBase64());
            intent.putExtra("chatid", dataList.get(position).getCreateByid());
            startActivity(intent);
        }

        public MyAttentionMyListAdapter(List<MyAttentionInfos> list, PullToRefreshListView listView) {
            super(list, listView);
        }

        @Override
        protected BaseHolder<MyAttentionInfos> getDefaultHolder() {
            // Rows are drawn by a MyAttentionMyHolder bound to this activity.
            return new MyAttentionMyHolder(MyAttentionMyActivity.this);
        }

        @Override
        protected List<MyAttentionInfos> pullDown() {
            if (BaseActivity.isNetworkAvailable(MyAttentionMyActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_my_url);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    // Refetches the same first page as loadServer, with the same body.
                    obj.put("pageNo", GlobalContants.pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyAttentionMyActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        // The refreshed reply is not written to the cache, so the next launch
                        // still starts from the cached first-load reply.
                        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

                        retMessage = myAttentionInfo.getRetMessage();
                        items = myAttentionInfo.getItems();
                        // Reset to 2 once page one arrived.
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
            if (BaseActivity.isNetworkAvailable(MyAttentionMyActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_my_url);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();

                    // The only request that sends the counter; the rest of the body matches
                    // pullDown.
                    obj.put("pageNo", pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(MyAttentionMyActivity.this).id);
                    obj.put("param", object);

                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        MyAttentionInfo myAttentionInfo = gson.fromJson(result, MyAttentionInfo.class);

                        retMessage = myAttentionInfo.getRetMessage();
                        // items is replaced by this page alone, not added to.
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
