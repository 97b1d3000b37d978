/*
 * Shows a paged list of questions in a pull-to-refresh list and opens a question's answers when a
 * row is tapped. loadServer fills the shared item field, first from the ACache copy for the
 * current page and then from a network request that also refreshes that copy. setSuccessView hands
 * item to a CalculationListAdapter. The adapter's pullDown reloads page GlobalContants.pageNo and
 * its pullUp walks forward from its own pageNo counter. Failures are sent as message codes to the
 * handler, which shows a toast.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.domaim.QuestionInfo;
import com.ixtania.coalexpert.protocol.QuestionsProtocol;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;
import com.ixtania.coalexpert.ui.activity.SeekHelp2Activity;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.CalculationListHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算
 */
public class CalculationFragment extends BaseFragment {
    private PullToRefreshListView lv_specialist;
    private EditText et_seek;
    private ImageView iv_search;
    private QuestionsProtocol protocol;
    private List<QuestionInfo> item;   //问题信息实体类
    private String title;
    private String content;
    private String calculationid;
    private FrameLayout fl_seek;
    private String typeName;
    private TextView iv_search_add;
    /**
     * Shows a toast for the two failure codes posted by loadServer and the paging methods:
     * 200192_29 for no network and 2022112_29 for an empty or unreadable server reply. Any other
     * code is ignored.
     */
    Handler handler = new Handler() {
        // The handler is built in a field initializer with no Looper argument, so it uses the
        // Looper of the thread that constructed the fragment; the toasts show on that thread
        // whichever thread sends the message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200192_29://无网络
                    Toast.makeText(getActivity(), UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
                case 2022112_29://服务器无数据返回
                    Toast.makeText(getActivity(), UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected LoadingView.ServiceStatus loadServer() {
        // The cache is read before the network is tried, so without a connection the list still
        // gets the last stored page, and the no-network toast shows alongside it.
        ACache aCache = ACache.get(getContext());
        //获取缓存的数据
        String cache = aCache.getAsString(GlobalContants.GET_QUESTION_URL + GlobalContants.pageNo);
        try {
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                //解析
                ErrorInfo errorBean = gson.fromJson(cache, ErrorInfo.class);
                item = errorBean.items;
            }
            // A reply from the server replaces both the cached copy and item; a failed or empty
            // reply leaves item as the cache left it.
            if (isNetworkAvailable(getActivity())) {
                String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.get_question_url);
                JSONObject object = new JSONObject();
                object.put("pageSize", GlobalContants.pageSize);
                object.put("pageNo", GlobalContants.pageNo);
                String result = UrlUtils.Request(spurl, object);
                if (result != null && !result.isEmpty()) {
                    //缓存数据
                    aCache.put(GlobalContants.GET_QUESTION_URL + GlobalContants.pageNo, result);
                    Gson gson = new Gson();
                    ErrorInfo errorBean = gson.fromJson(result, ErrorInfo.class);
                    item = errorBean.items;
                } else {
                    Message message = new Message();
                    message.what = 2022112_29;
                    handler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 200192_29;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 2022112_29;
            handler.sendMessage(message);
        }
        // Success is returned on every path, so the success view is built even when item is still
        // null.
        return LoadingView.ServiceStatus.success;
    }


    @Override
    protected View setSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_specialist, null);
        iv_search_add = (TextView) view.findViewById(R.id.iv_search_add);
        lv_specialist = (PullToRefreshListView) view.findViewById(R.id.lv_specialist);
        lv_specialist.setVerticalScrollBarEnabled(true);
        lv_specialist.setHorizontalScrollBarEnabled(true);
        // The adapter starts from the list loadServer produced; later pages come in through the
        // adapter's pullDown and pullUp return values.
        lv_specialist.setAdapter(new CalculationListAdapter(item, lv_specialist));
        // In the bitmap library's listener, the two flags mean images keep loading during a normal
        // scroll and pause only during a fling.
        lv_specialist.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));//快速滑动时暂停加载图片

        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default);//设置默认的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default);// 设置加载失败时的图片
        // initData must run after iv_search_add has been found, because it attaches the click
        // listener to that view.
        initData();
        return view;
    }

    /**
     * Wires the add button so that it opens SeekHelp2Activity.
     */
    private void initData() {
        iv_search_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SeekHelp2Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A list adapter for question rows that uses CalculationListHolder as its row view. Both
     * paging methods send the same request body and overwrite the fragment's item field with each
     * page they fetch.
     */
    class CalculationListAdapter extends DefaultAdapter<QuestionInfo> {
        /**
         * The next page for pullUp to fetch. It starts at 2 because the first list comes from the
         * GlobalContants.pageNo request, so the first pull-up asks for page 2.
         */
        int pageNo = 2;

        public CalculationListAdapter(List<QuestionInfo> datas, PullToRefreshListView listView) {
            super(datas, listView);
        }

        @Override
        protected BaseHolder<QuestionInfo> getDefaultHolder() {
            return new CalculationListHolder(getActivity());
        }

        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(getActivity(), AnswerActivity.class);
            intent.putExtra("calculationid", dataList.get(position).id);
            intent.putExtra("userids", dataList.get(position).createBy.id);
            startActivity(intent);
        }

        @Override
        protected List<QuestionInfo> pullDown() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.get_question_url);
                    JSONObject object = new JSONObject();
                    object.put("pageSize", GlobalContants.pageSize);
                    object.put("pageNo", GlobalContants.pageNo);

                    String result = UrlUtils.Request(spurl, object);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        ErrorInfo errorBean = gson.fromJson(result, ErrorInfo.class);
                        item = errorBean.items;
                        // Only a first page that arrived restarts the paging; otherwise null, no data.
                        pageNo = 2;
                        return item;
                    }
                } catch (JSONException | JsonParseException e) {

                }

            } else {
                Message message = new Message();
                message.what = 200192_29;
                handler.sendMessage(message);
            }
            return null;
        }

        @Override
        protected List<QuestionInfo> pullUp() {
            if (isNetworkAvailable(getActivity())) {
                try {
                    String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.get_question_url);
                    JSONObject object = new JSONObject();
                    object.put("pageSize", GlobalContants.pageSize);
                    object.put("pageNo", pageNo);
                    String result = UrlUtils.Request(spurl, object);
                    if (result != null && !result.isEmpty()) {
                        Gson gson = new Gson();
                        ErrorInfo errorBean = gson.fromJson(result, ErrorInfo.class);
                        item = errorBean.items;
                        // Advances only when a page arrived; a failed or empty reply gives null.
                        pageNo++;
                        return item;
                    }
                } catch (JSONException | JsonParseException e) {

                }

            } else {
                Message message = new Message();
                message.what = 200192_29;
                handler.sendMessage(message);
            }
            return null;
        }
    }
}
