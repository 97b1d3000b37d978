/*
 * Loads and lists the questions the logged-in user has asked. loadServer first reads the cached
 * JSON for the current page from ACache. If the network is up, it then posts a request for that
 * page and parses the reply with Gson into retMessage and items, caching the raw reply.
 * setSuccessView hands items to QuizListAdapter inside a PullToRefreshListView. The adapter's
 * pullDown and pullUp refetch through the same request shape and overwrite the same shared items
 * field, so whichever fetch ran last decides what items holds.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.MyQuestionInfo;
import com.ixtania.coalexpert.domaim.MyQuestionInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.QuizListHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已问的问题
 */

public class QuizFragment extends BaseFragment {
    private ListView ll_dynaic;
    private String retMessage;
    /**
     * Latest list of questions from cache or server; each fetch replaces it rather than appending,
     * and it stays null if neither source produced data.
     */
    private List<MyQuestionInfos> items;

    @Override
    protected LoadingView.ServiceStatus loadServer() {
        try {
            ACache aCache = ACache.get(getContext());
            // The cache key joins the URL constant with the page number, so each page number gets
            // its own cached entry.
            String  myquestionJson = aCache.getAsString(GlobalContants.MY_QUESTION_URL+ GlobalContants.pageNo);
            // A missing or empty cache entry skips parsing and leaves items unchanged, so the
            // network result alone decides the list.
            if(!TextUtils.isEmpty(myquestionJson))
            {
                Gson gson=new Gson();
                MyQuestionInfo myQuestionInfo = gson.fromJson(myquestionJson, MyQuestionInfo.class);
                retMessage= myQuestionInfo.getRetMessage();
                items = myQuestionInfo.getItems();
            }
            // Online, the server reply overwrites whatever the cache supplied; offline, the cached
            // page is what gets shown.
            if (isNetworkAvailable(getActivity())) {
                String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_question_url);
                //访问网络，请求数据
                JSONObject object1 = new JSONObject();
                JSONObject object2 = new JSONObject();
                // The user id goes in a nested "param" object, beside the top-level pageNo and
                // pageSize.
                object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                object1.put("pageNo", GlobalContants.pageNo);
                object1.put("pageSize", GlobalContants.pageSize);
                object1.put("param", object2);
                String responseMyQuestion = UrlUtils.Request(url, object1);
                // A null or empty reply keeps the cached items; only a non-empty reply is written
                // back to the cache below.
                if (responseMyQuestion != null && !responseMyQuestion.isEmpty()) {
                    Gson gson=new Gson();
                    MyQuestionInfo myQuestionInfo = gson.fromJson(responseMyQuestion, MyQuestionInfo.class);
                    retMessage= myQuestionInfo.getRetMessage();
                    items = myQuestionInfo.getItems();
                    aCache.put(GlobalContants.MY_QUESTION_URL+ GlobalContants.pageNo, responseMyQuestion);

                }
            }
        }
        catch (JSONException e) {}
        // Reports success even when items is null or a JSONException was swallowed, so the success
        // view is always built.
        return LoadingView.ServiceStatus.success;
    }


    @Override
    protected View setSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_list, null);
        ll_dynaic = (ListView) view.findViewById(R.id.ll_dynaic);
        // The pull-to-refresh list is created in code and returned as the page view; the inflated
        // ListView only receives it as its empty view.
        PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(getActivity());
        pullToRefreshListView.setVerticalScrollBarEnabled(true);  //设置滚动条的启用
        pullToRefreshListView.setHorizontalScrollBarEnabled(true);  //设置滚动条的启用
        pullToRefreshListView.setAdapter(new QuizListAdapter(items,pullToRefreshListView));
        ll_dynaic.setEmptyView(pullToRefreshListView);//给listView添加一个空的控件视图
        return pullToRefreshListView;
    }
    /**
     * Adapter over the question list; tapping a row opens AnswerActivity with that question's id
     * under the "calculationid" extra.
     */
    class QuizListAdapter extends DefaultAdapter<MyQuestionInfos>{
        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(getActivity(), AnswerActivity.class);
            intent.putExtra("calculationid",dataList.get(position).getId());
            startActivity(intent);

        }



        /**
         * Next page for pullUp; it starts at 2, so the first pull-up asks for page 2.
         */
        int pageNo = 2;
        public QuizListAdapter(List<MyQuestionInfos> list,PullToRefreshListView pullToRefreshListView) {

            super(list,pullToRefreshListView);
        }
        @Override
        protected BaseHolder<MyQuestionInfos> getDefaultHolder() {
            return new QuizListHolder();
        }

        //改变数据
        @Override
        protected List<MyQuestionInfos> pullDown() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_question_url);
                    //访问网络，请求数据
                    JSONObject object1 = new JSONObject();
                    JSONObject object2 = new JSONObject();
                    object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                    object1.put("pageNo", GlobalContants.pageNo);
                    object1.put("pageSize", GlobalContants.pageSize);
                    object1.put("param", object2);
                    String responseMyQuestion = UrlUtils.Request(url, object1);
                    if (responseMyQuestion != null && !responseMyQuestion.isEmpty()) {
                        Gson gson = new Gson();
                        MyQuestionInfo myQuestionInfo = gson.fromJson(responseMyQuestion, MyQuestionInfo.class);
                        retMessage = myQuestionInfo.getRetMessage();
                        items = myQuestionInfo.getItems();
                    }
                } catch (JSONException e) {
                }
            }
            pageNo = 2;
            return items;

        }
        //改变数据
        @Override
        protected List<MyQuestionInfos> pullUp() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_question_url);
                    //访问网络，请求数据
                    JSONObject object1 = new JSONObject();
                    JSONObject object2 = new JSONObject();
                    object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                    object1.put("pageNo", pageNo);
                    object1.put("pageSize", GlobalContants.pageSize);
                    object1.put("param", object2);
                    String responseMyQuestion = UrlUtils.Request(url, object1);
                    if (responseMyQuestion != null && !responseMyQuestion.isEmpty()) {
                        Gson gson = new Gson();
                        MyQuestionInfo myQuestionInfo = gson.fromJson(responseMyQuestion, MyQuestionInfo.class);

                        retMessage = myQuestionInfo.getRetMessage();
                        items = myQuestionInfo.getItems();
                    }
                    pageNo++;
                } catch (JSONException e) {
                }
            }
                return items;



        }
    }


}
