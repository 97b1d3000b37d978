/*
 * Loads a paged list of entries for the logged-in user and shows it under a loading screen; each
 * entry opens AnswerActivity with its question id. inits embeds a LoadingView whose two hooks call
 * loadServer and setSuccessView. loadServer parses any cached first page, then, when online, posts
 * a JSON body {pageNo, pageSize, param:{id}}, parses the reply and caches it. The adapter's
 * pullDown and pullUp send the same request for other pages. Every parse overwrites the shared
 * items and retMessage fields, so whichever request ran last decides what items holds.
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
import com.ixtania.coalexpert.ui.holder.AttentionQuestionHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionQuestionActivity extends BaseActivity {


    /**
     * Container that hosts the LoadingView. The list itself appears inside the LoadingView once
     * loading succeeds.
     */
    private FrameLayout ll_aaa;
    private ListView lv_attention_question;
    /**
     * Written by parseData, pullDown and pullUp, each replacing the list rather than adding to it.
     * It stays null until a reply has been parsed.
     */
    private List<AttentionPersonInfos> items;
    private String retMessage;

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_attention_question, null);

        ImageView iv_user_question_back = (ImageView) view.findViewById(R.id.iv_user_question_back);
        ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
        lv_attention_question = (ListView) view.findViewById(R.id.lv_attention_question);
        iv_user_question_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // LoadingView calls these hooks. The activity supplies the fetch and the view shown on
        // success.
        LoadingView loadingView = new LoadingView(this) {
            @Override
            protected ServiceStatus loadServer() {

                return AttentionQuestionActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return AttentionQuestionActivity.this.setSuccessView();
            }
        };
        ll_aaa.addView(loadingView);
        loadingView.showView();
        setContentView(view);
    }

    private LoadingView.ServiceStatus loadServer() {
        ACache aCache = ACache.get(this);
        // Key is ATTENTION_QUESTION followed by the page number; for page 1 that is the constant
        // with "1" appended.
        String cache = aCache.getAsString(GlobalContants.ATTENTION_QUESTION + GlobalContants.pageNo);
        // The cached reply is parsed first, so items has data when offline or when the request
        // fails. A fresh reply below overwrites it.
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        }
        if (isNetworkAvailable(this)) {
            try {
                String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_question);
                JSONObject obj = new JSONObject();
                JSONObject object = new JSONObject();
                obj.put("pageNo", GlobalContants.pageNo);
                obj.put("pageSize", GlobalContants.pageSize);
                // The server is told whose entries to return through the logged-in user's id,
                // nested under "param".
                object.put("id", UserInfoUtils.getLogin(this).id);
                obj.put("param", object);
                String result = UrlUtils.Request(url, obj);
                // Only a non-empty reply is parsed and cached. Otherwise items keeps its cached
                // value, or stays null.
                if (result != null && !result.isEmpty()) {
                    parseData(result);
                    aCache.put(GlobalContants.ATTENTION_QUESTION + GlobalContants.pageNo, result);
                }

            } catch (JSONException e) {
            }
        }
        // DataCheck.checkList turns items, which may be null, into the status LoadingView acts on.
        return DataCheck.checkList(items);
    }

    /**
     * Gson maps the whole reply onto AttentionPersonInfo. A reply that is not valid JSON makes
     * Gson throw JsonSyntaxException, which nothing here catches.
     */
    private void parseData(String result) {
        Gson gson = new Gson();
        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
        retMessage = attentionPersonInfo.getRetMessage();
        items = attentionPersonInfo.getItems();
    }

    /**
     * Uses items as loadServer left it; later reloads reach the list only through the adapter.
     */
    private View setSuccessView() {
        PullToRefreshListView listView = new PullToRefreshListView(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new AttentionQuestionListAdapter(items, listView));
        return listView;
    }

    class AttentionQuestionListAdapter extends DefaultAdapter<AttentionPersonInfos> {
        /**
         * Page that pullUp requests next. It starts at 2 because loadServer already fetched the
         * first page, and pullDown resets it.
         */
        int pageNo = 2;

        @Override
        protected BaseHolder<AttentionPersonInfos> getDefaultHolder() {
            return new AttentionQuestionHolder(AttentionQuestionActivity.this);
        }

        @Override
        protected void onInnerItemClick(int position) {

            Intent intent = new Intent(AttentionQuestionActivity.this, AnswerActivity.class);
            // The question id travels to AnswerActivity under the extra name "calculationid";
            // dataList is the list held by DefaultAdapter.
            intent.putExtra("calculationid", dataList.get(position).getQuestionid());
            startActivity(intent);
        }

        public AttentionQuestionListAdapter(List<AttentionPersonInfos> list, PullToRefreshListView refreshListView) {
            super(list, refreshListView);
        }

        /**
         * Reloads the first page with the same request as loadServer, but without writing the
         * cache. Offline, it returns the previous items unchanged; on a failed or empty reply, null.
         */
        @Override
        protected List<AttentionPersonInfos> pullDown() {
            if (isNetworkAvailable(AttentionQuestionActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_question);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();
                    obj.put("pageNo", GlobalContants.pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(AttentionQuestionActivity.this).id);
                    obj.put("param", object);
                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
                        retMessage = attentionPersonInfo.getRetMessage();
                        // Overwrites the activity's fields, so loadServer's result is replaced as
                        // well.
                        items = attentionPersonInfo.getItems();
                    } else {
                        return null;
                    }

                } catch (JSONException e) {
                }
            }
            // Reset after a reload, and also offline, so the next pull-up continues after the first
            // page.
            pageNo = 2;
            return items;
        }

        /**
         * Requests page pageNo and returns that page's items on their own; items is replaced, not
         * appended to. Offline, it returns the previous items, and on a failed or empty reply null
         * (no more data); pageNo advances only when a page arrived.
         */
        @Override
        protected List<AttentionPersonInfos> pullUp() {
            if (isNetworkAvailable(AttentionQuestionActivity.this)) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.attention_question);
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();
                    obj.put("pageNo", pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    object.put("id", UserInfoUtils.getLogin(AttentionQuestionActivity.this).id);
                    obj.put("param", object);
                    String result = UrlUtils.Request(url, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        AttentionPersonInfo attentionPersonInfo = gson.fromJson(result, AttentionPersonInfo.class);
                        retMessage = attentionPersonInfo.getRetMessage();
                        // Also replaces the activity-wide items that pullDown would return
                        // offline.
                        items = attentionPersonInfo.getItems();
                        pageNo++;
                    } else {
                        return null;
                    }
                } catch (JSONException e) {
                }
            }


            return items;
        }
    }
}
