/*
 * Shows the answers fetched for the logged-in user's id in a pull-to-refresh list and opens an
 * answer's details on click. loadServer fills the shared items field, first from the cached reply
 * for the first page and then, when online, from a fresh POST whose reply also refreshes the
 * cache. setSuccessView hands items to AnswerListAdapter. Its pullDown and pullUp repeat the same
 * request on the adapter's pool thread, for the first page or for the next page, and each reply
 * overwrites items.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.MyAnswerInfo;
import com.ixtania.coalexpert.domaim.MyAnswerInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AnswerDetailsActivity;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.AnswerFragmentListHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerFragment extends BaseFragment {
    private ListView ll_dynaic;
    private String retMessage;
    /**
     * Holds the last parsed page. loadServer, pullUp and pullDown all overwrite it, and the
     * adapter starts with whatever list loadServer left here, possibly null.
     */
    private List<MyAnswerInfos> items;


    @Override
    protected LoadingView.ServiceStatus loadServer() {
        try {
            ACache aCache = ACache.get(getContext());
            // The cache key appends the page number to MY_ANSWER_URL. The cached text is the raw
            // reply stored below, so it parses the same way as a fresh one.
            String asString = aCache.getAsString(GlobalContants.MY_ANSWER_URL + GlobalContants.pageNo);
            if (!TextUtils.isEmpty(asString)) {
                Gson gson = new Gson();
                MyAnswerInfo myAnswerInfo = gson.fromJson(asString, MyAnswerInfo.class);
//                返回的msg
                retMessage = myAnswerInfo.getRetMessage();
                items = myAnswerInfo.getItems();
            }
            // The cached page above is only a fallback; a non-empty reply replaces items and
            // rewrites the same cache key.
            if (isNetworkAvailable(getActivity())) {
                final String fullurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_answer_url);
                String result = null;
                // The request body nests the user id under param, shaped as
                // {"pageNo":…,"pageSize":…,"param":{"id":…}}.
                JSONObject obj = new JSONObject();
                JSONObject object = new JSONObject();
                object.put("id", UserInfoUtils.getLogin(getContext()).id);
                obj.put("pageNo", GlobalContants.pageNo);
                obj.put("pageSize", GlobalContants.pageSize);
                obj.put("param", object);
                result = UrlUtils.Request(fullurl, obj);
                if (result != null && !result.isEmpty()) {
                    Gson gson = new Gson();
                    MyAnswerInfo myAnswerInfo = gson.fromJson(result, MyAnswerInfo.class);
//                返回的msg
                    retMessage = myAnswerInfo.getRetMessage();
                    items = myAnswerInfo.getItems();
                    // Only a non-empty reply is cached, so a failed request leaves the previous
                    // cached page in place.
                    aCache.put(GlobalContants.MY_ANSWER_URL + GlobalContants.pageNo, result);
                }

            }
        } catch (JSONException e) {

        }

        // The status is success on every path, including a swallowed JSONException or no data at
        // all; a null or empty items then shows an empty list.
        return LoadingView.ServiceStatus.success;
    }

    @Override
    protected View setSuccessView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_list, null);
        ll_dynaic = (ListView) inflate.findViewById(R.id.ll_dynaic);
        PullToRefreshListView plv = new PullToRefreshListView(getActivity());
        plv.setVerticalScrollBarEnabled(true);
        plv.setHorizontalScrollBarEnabled(true);
        // items may still be null here; the adapter then reports zero rows.
        plv.setAdapter(new AnswerListAdapter(items, plv));
        ll_dynaic.setEmptyView(plv);
        return plv;
    }

    /**
     * Pages through the same answer request: pullDown fetches the first page again, and pullUp
     * fetches the page held in pageNo.
     */
    class AnswerListAdapter extends DefaultAdapter<MyAnswerInfos> {
        /**
         * This is the next page for pull up. It starts at 2, advances only when a page arrived,
         * and pullDown resets it to 2.
         */
        int pageNo = 2;
        public AnswerListAdapter(List<MyAnswerInfos> list, PullToRefreshListView refreshListView) {
            super(list, refreshListView);
        }

        @Override
        protected BaseHolder<MyAnswerInfos> getDefaultHolder() {
            return new AnswerFragmentListHolder(getActivity());
        }

        @Override
        protected List<MyAnswerInfos> pullUp() {
            if (isNetworkAvailable(getActivity())) {
                try {


                    final String fullurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_answer_url);
                    String result = null;
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();
                    object.put("id", UserInfoUtils.getLogin(getContext()).id);
                    // Sends the adapter's own page counter, not the shared first-page number.
                    obj.put("pageNo", pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    obj.put("param", object);
                    result = UrlUtils.Request(fullurl, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        MyAnswerInfo myAnswerInfo = gson.fromJson(result, MyAnswerInfo.class);
                        // 返回的msg
                        retMessage = myAnswerInfo.getRetMessage();
                        items = myAnswerInfo.getItems();
                        // Advances only after a non-empty reply, so a failed request asks for the
                        // same page again on the next pull-up.
                        pageNo+=1;
                    } else {
                        // A failed or empty reply is no page: null tells the adapter there is no more data.
                        return null;
                    }
                } catch (JSONException e) {

                }
            }

            // Offline, this returns the list items already held.
            return items;
        }

        @Override
        protected List<MyAnswerInfos> pullDown() {
            if (isNetworkAvailable(getActivity())) {
                try {

                    final String fullurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_answer_url);
                    String result = null;
                    JSONObject obj = new JSONObject();
                    JSONObject object = new JSONObject();
                    object.put("id", UserInfoUtils.getLogin(getContext()).id);
                    // pullDown always asks for GlobalContants.pageNo, so its reply replaces the
                    // rows rather than extending them.
                    obj.put("pageNo", GlobalContants.pageNo);
                    obj.put("pageSize", GlobalContants.pageSize);
                    obj.put("param", object);
                    result = UrlUtils.Request(fullurl, obj);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        MyAnswerInfo myAnswerInfo = gson.fromJson(result, MyAnswerInfo.class);
//                返回的msg
                        retMessage = myAnswerInfo.getRetMessage();
                        items = myAnswerInfo.getItems();
                    } else {
                        return null;
                    }

                } catch (JSONException e) {

                }
            }
            // The reset is reached on every path except the null return above, including offline,
            // so a failed refresh keeps the pull-up position.
            pageNo = 2;
            return items;
        }

        @Override
        protected void onInnerItemClick(int position) {
           // position arrives already shifted down by one in DefaultAdapter and indexes the
           // adapter's own dataList; the extras copy the answer's author fields, content, picture,
           // id and favor count under string keys.
           Intent intent = new Intent(getActivity(), AnswerDetailsActivity.class);
            intent.putExtra("name",dataList.get(position).getCreateBy().nickname);
            intent.putExtra("image",dataList.get(position).getCreateBy().smallBase64);
            intent.putExtra("content",dataList.get(position).getContent());
            intent.putExtra("picSrc",dataList.get(position).getPicSrc());
            intent.putExtra("major",dataList.get(position).getCreateBy().subtitle);
            intent.putExtra("answerid",dataList.get(position).getId());
            intent.putExtra("answeruserid",dataList.get(position).getCreateBy().id);
            intent.putExtra("favorCount",dataList.get(position).getFavorCount());
           startActivity(intent);
        }
    }
}
