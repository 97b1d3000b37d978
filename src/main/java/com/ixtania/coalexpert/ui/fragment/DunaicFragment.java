/*
 * Shows the logged-in user's activity feed in a pull-to-refresh list and opens the matching screen
 * when an entry is tapped. loadServer fills the shared items field from the ACache copy for the
 * current page and then from a server request that carries the user id. setSuccessView gives items
 * to a DunaicListAdapter. That adapter's pullDown and pullUp fetch pages into the same field and
 * return it. The only failure that is reported to the user is a missing network.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.MyDynaicInfo;
import com.ixtania.coalexpert.domaim.MyDynaicInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;
import com.ixtania.coalexpert.ui.activity.AnswerDetailsActivity;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.DefaultListHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的动态
 */
public class DunaicFragment extends BaseFragment {
    private ListView ll_dynaic;
    private List<MyDynaicInfos> items;
    private MyDynaicInfos myDynaicInfos;
    private String retMessage;
    /**
     * Handles only code 22222_29, the no-network toast; other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 22222_29://无网络
                    Toast.makeText(getActivity(), UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected LoadingView.ServiceStatus loadServer() {
        try {
            ACache aCache = ACache.get(getContext());
            //获取缓存的数据
            String cache = aCache.getAsString(GlobalContants.MY_DYNAMIC_URL + GlobalContants.pageNo);
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                //解析
                MyDynaicInfo myDynaicInfo = gson.fromJson(cache, MyDynaicInfo.class);
                retMessage = myDynaicInfo.getRetMessage();
                items = myDynaicInfo.getItems();
            }
            if (isNetworkAvailable(getActivity())) {
                String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_dynamic_url);
                JSONObject object = new JSONObject();
                // The user id is nested under "param", beside the paging fields at the top level
                // of the body.
                JSONObject object2 = new JSONObject();
                object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                object.put("pageNo", GlobalContants.pageNo);
                object.put("pageSize", GlobalContants.pageSize);
                object.put("param", object2);
                String result = UrlUtils.Request(spurl, object);
                if (result != null && !result.isEmpty()) {
                    Gson gson = new Gson();
                    MyDynaicInfo myDynaicInfo = gson.fromJson(result, MyDynaicInfo.class);
                    retMessage = myDynaicInfo.getRetMessage();
                    items = myDynaicInfo.getItems();
                    //缓存数据
                    aCache.put(GlobalContants.MY_DYNAMIC_URL + GlobalContants.pageNo, result);
                }
            } else {
                Message message = new Message();
                message.what = 22222_29;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {

        }
        return LoadingView.ServiceStatus.success;
    }

    @Override
    protected View setSuccessView() {
        // With no attached activity, no view is built and null is returned.
        if (getActivity() != null) {
            View view = View.inflate(getActivity(), R.layout.fragment_list, null);
            ll_dynaic = (ListView) view.findViewById(R.id.ll_dynaic);
            // The list is built in code rather than taken from the layout. It becomes the empty
            // view of the inflated ll_dynaic, but it is also the view that gets returned.
            PullToRefreshListView listView = new PullToRefreshListView(getActivity());
            listView.setVerticalScrollBarEnabled(true);
            listView.setHorizontalScrollBarEnabled(true);
            listView.setAdapter(new DunaicListAdapter(items, listView));
            ll_dynaic.setEmptyView(listView);
            return listView;
        }
        return null;
    }

    class DunaicListAdapter extends DefaultAdapter<MyDynaicInfos> {
        /**
         * The next page for pullUp to request. pullDown sets it back to 2 on every call.
         */
        int pageNo = 2;

        public DunaicListAdapter(List<MyDynaicInfos> data, PullToRefreshListView listView) {
            super(data, listView);
        }

        @Override
        protected BaseHolder<MyDynaicInfos> getDefaultHolder() {
            return new DefaultListHolder(getActivity());
        }

        @Override
        protected List<MyDynaicInfos> pullDown() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_dynamic_url);
                    JSONObject object = new JSONObject();
                    JSONObject object2 = new JSONObject();
                    object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                    object.put("pageNo", GlobalContants.pageNo);
                    object.put("pageSize", GlobalContants.pageSize);
                    object.put("param", object2);
                    String result = UrlUtils.Request(spurl, object);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        MyDynaicInfo myDynaicInfo = gson.fromJson(result, MyDynaicInfo.class);
                        retMessage = myDynaicInfo.getRetMessage();
                        items = myDynaicInfo.getItems();
                    }
                } catch (JSONException e) {

                }

            }
            // The counter is reset even when the refresh failed.
            pageNo = 2;
            return items;
        }

        @Override
        protected List<MyDynaicInfos> pullUp() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.my_dynamic_url);
                    JSONObject object = new JSONObject();
                    JSONObject object2 = new JSONObject();
                    object2.put("id", UserInfoUtils.getLogin(getContext()).id);
                    object.put("pageNo", pageNo);
                    object.put("pageSize", GlobalContants.pageSize);
                    object.put("param", object2);
                    String result = UrlUtils.Request(spurl, object);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        MyDynaicInfo myDynaicInfo = gson.fromJson(result, MyDynaicInfo.class);
                        retMessage = myDynaicInfo.getRetMessage();
                        items = myDynaicInfo.getItems();
                    }
                    // The counter advances after any completed request, so an empty reply still
                    // moves pageNo to the next page and returns the previous items.
                    pageNo++;
                } catch (JSONException e) {

                }

            }
            return items;
        }

        @Override
        protected void onInnerItemClick(int position) {
            MyDynaicInfos myDynaicInfoss = dataList.get(position);
            String tag = myDynaicInfoss.getTag();
            // A switch on a String needs a non-null tag. Tags other than the three listed are
            // ignored.
            switch (tag) {
                case "question"://创建的问题
                    Intent intent = new Intent(getActivity(), AnswerActivity.class);
                    intent.putExtra("calculationid", dataList.get(position).getRelatedid());
                    startActivity(intent);
                    break;
                // A followed-expert entry opens nothing.
                case "follow"://关注专家
                    break;
                case "answer"://答案回复
                    Intent intent2 = new Intent(getActivity(),AnswerDetailsActivity.class);
                    String me = dataList.get(position).getMe();
                    // The person details come from getTarget when me is "true" and from getSubject
                    // when me is "false". With any other value, those three extras are left unset;
                    // me must be non-null.
                    if ("true".equals(me.trim())) {
                        intent2.putExtra("name", dataList.get(position).getTarget().getNickname());
                        intent2.putExtra("image", dataList.get(position).getTarget().getSmallBase64());
                        intent2.putExtra("major", dataList.get(position).getTarget().getSubtitle());
                    }
                    if ("false".equals(me.trim())) {
                        intent2.putExtra("name", dataList.get(position).getSubject().getNickname());
                        intent2.putExtra("image", dataList.get(position).getSubject().getSmallBase64());
                        intent2.putExtra("major", dataList.get(position).getSubject().getSubtitle());
                    }

                    // These extras read the entry's answer and its creator, so an "answer" entry
                    // must carry both.
                    intent2.putExtra("content", dataList.get(position).getContent());
                    intent2.putExtra("picSrc", dataList.get(position).getAnswer().picSrc);
                    intent2.putExtra("answerid",dataList.get(position).getAnswer().id);
                    intent2.putExtra("answeruserid",dataList.get(position).getAnswer().createBy.id);
                    intent2.putExtra("favorCount",dataList.get(position).getAnswer().favorCount);
                    startActivity(intent2);

                    break;

            }
        }
    }

}
