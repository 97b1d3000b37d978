/*
 * Shows the people returned by friend_attention_url in a pull-to-refresh list; tapping one opens
 * the GuanZhu follow dialog for that person. The LoadingView calls loadServer for the first page
 * and turns the list into a status through DataCheck.checkList. It then takes setSuccessView,
 * which builds the list from items. The adapter's pullDown reloads page GlobalContants.pageNo and
 * resets its pageNo, while pullUp requests pageNo and moves it on only when a page comes back. All
 * three go through requestPage and give null when there is no network.
 */
package com.ixtania.coalexpert.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.AddFriendInfo;
import com.ixtania.coalexpert.domaim.AddFriendInfos;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.AddFriendHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加好友: friend_attention_url 返回的人, 点一下弹出关注对话框
 */
public class AddFriendActivity extends BaseActivity {

    /**
     * First page, filled by loadServer and handed to the adapter in setSuccessView; it stays null
     * when there is no network or the request fails.
     */
    private List<AddFriendInfos> items;
    private FrameLayout ll_aaa;

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_add_friend, null);
        TextView iv_add_friend_back = (TextView) view.findViewById(R.id.iv_add_friend_back);
        ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);

        iv_add_friend_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes loading and the success view on to the activity's own methods.
        LoadingView loadingView = new LoadingView(this) {
            @Override
            protected ServiceStatus loadServer() {
                return AddFriendActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return AddFriendActivity.this.setSuccessView();
            }
        };
        ll_aaa.addView(loadingView);
        loadingView.showView();

        setContentView(view);
    }

    private LoadingView.ServiceStatus loadServer() {
        // Without a network, items keeps its current value, and checkList decides the status from
        // it.
        if (isNetworkAvailable(this)) {
            items = requestPage(GlobalContants.pageNo);
        }
        return DataCheck.checkList(items);
    }

    /**
     * 请求一页 {"pageNo","pageSize":10,"param":{"id"}}, 没有结果时返回 null
     */
    private List<AddFriendInfos> requestPage(int pageNo) {
        try {
            String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.friend_attention_url);
            JSONObject obj = new JSONObject();
            JSONObject object = new JSONObject();
            obj.put("pageNo", pageNo);
            obj.put("pageSize", GlobalContants.pageSize);
            object.put("id", UserInfoUtils.getLogin(this).id);
            obj.put("param", object);

            // Request gives null on failure, so a failed call falls through to the final null.
            String result = UrlUtils.Request(url, obj);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                AddFriendInfo addFriendInfo = gson.fromJson(result, AddFriendInfo.class);
                // May itself be null when the reply has no items.
                return addFriendInfo.items;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    private View setSuccessView() {
        PullToRefreshListView listView = new PullToRefreshListView(this);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter starts from the first page held in items.
        listView.setAdapter(new AddFriendAdapter(items, listView));
        return listView;
    }

    class AddFriendAdapter extends DefaultAdapter<AddFriendInfos> {

        /**
         * pullUp 要请求的下一页
         */
        int pageNo = 2;

        public AddFriendAdapter(List<AddFriendInfos> list, PullToRefreshListView listView) {
            super(list, listView);
        }

        @Override
        protected void onInnerItemClick(int position) {
            AddFriendInfos infos = dataList.get(position);
            GuanZhu guanZhu = new GuanZhu();
            // Follows the tapped person, passing the person's fields to GuanZhu.
            guanZhu.guanzhu(AddFriendActivity.this, infos.nickname, infos.smallBase64, infos.subtitle, infos.id);
        }

        @Override
        protected BaseHolder<AddFriendInfos> getDefaultHolder() {
            return new AddFriendHolder();
        }

        @Override
        protected List<AddFriendInfos> pullDown() {
            List<AddFriendInfos> list = null;
            if (isNetworkAvailable(AddFriendActivity.this)) {
                list = requestPage(GlobalContants.pageNo);
            }
            // Reset even when the refresh fails, so the next pullUp asks for page 2 again.
            pageNo = 2;
            return list;
        }

        @Override
        protected List<AddFriendInfos> pullUp() {
            List<AddFriendInfos> list = null;
            if (isNetworkAvailable(AddFriendActivity.this)) {
                list = requestPage(pageNo);
                // Advances only when a page comes back: after the first load, pullUp asks for 2;
                // success moves it to 3, while a failure leaves 2 to be retried.
                if (list != null) {
                    pageNo++;
                }
            }
            return list;
        }
    }
}
