/*
 * Shows the articles of one category, given by the classfiyId argument, in a pull-to-refresh list
 * topped by an auto-rolling header of that category's hottest articles. loadServer and the
 * adapter's pullDown and pullUp each ask ArticleListProtocol for a page, and pullUp pages through
 * its own counter. hottest shows any cached hottest reply at once and, when online, fetches a
 * fresh one on a new thread. parseData stores the parsed list in item and posts to handler, which
 * turns it into RollItems for the header on the handler's thread.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.ArticleList;
import com.ixtania.coalexpert.domaim.HottestInfo;
import com.ixtania.coalexpert.domaim.HottestInfos;
import com.ixtania.coalexpert.protocol.ArticleListProtocol;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.ArticleItemActivity;
import com.ixtania.coalexpert.ui.activity.AutoRollLayout;
import com.ixtania.coalexpert.ui.activity.RollItem;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.ArticleListHolder;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleListFragment extends BaseFragment {
    /**
     * Holds the first page from loadServer and becomes the adapter's list; inside the adapter, the
     * inherited dataList field of the same name is the one in use.
     */
    private List<ArticleList> dataList;
    private String classfiyId;
    /**
     * Created in loadServer and reused by both refresh callbacks, each of which sets its URL
     * parameters right before calling getData.
     */
    private ArticleListProtocol protocol;

    private AutoRollLayout arl;
    /**
     * RollItems built on the handler's thread from item and handed to the header.
     */
    private List<RollItem> items;
    /**
     * Written by parseData, on the fetch thread for a fresh reply, and read when handler processes
     * HOTTEST_SUCCESS, so each message reads whatever list is current at that moment.
     */
    private List<HottestInfos> item;

//    根据ClassifyID 去获取资讯列表
    @Override
    protected LoadingView.ServiceStatus loadServer() {
        // The arguments must carry classfiyId; it is kept for the adapter's requests, the hottest
        // request and the click extras.
        classfiyId = this.getArguments().getString("classfiyId");
        protocol = new ArticleListProtocol();
        Map<String, String> map = new HashMap<>();
        // The first load asks for GlobalContants.pageNo; pull-up then continues from the adapter's
        // own pageNo.
        map.put("pageSize", String.valueOf(GlobalContants.pageSize));
        map.put("pageNo", String.valueOf(GlobalContants.pageNo));
        map.put("id", classfiyId);
        protocol.setUrlParam(map);
        // The cache key is ARTICLE_LIST_URL + category id + "_" + page number. For example, id "5"
        // and page 1 append "5_1".
        dataList = protocol.getData(GlobalContants.ARTICLE_LIST_URL + classfiyId + "_" + String.valueOf(GlobalContants.pageNo), getContext());
        // Success is reported even when getData returned null; the adapter then shows zero rows.
        return LoadingView.ServiceStatus.success;
    }

    @Override
    protected View setSuccessView() {
        final PullToRefreshListView plv = new PullToRefreshListView(getActivity());
        plv.setVerticalScrollBarEnabled(true);
        plv.setHorizontalScrollBarEnabled(true);
        plv.setAdapter(new ArticleListAdapter(dataList, plv));


            // The flags are pauseOnScroll false and pauseOnFling true, so image loading pauses
            // only while the list is flung.
            plv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));


        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default);

//        得到ListView实例
        ListView refreshableView = plv.getRefreshableView();
//        添加头布局
        View view = View.inflate(getActivity(), R.layout.header, null);
        arl = (AutoRollLayout) view.findViewById(R.id.arl_main_arl);
        // The roll header becomes the first row of the inner ListView, which shifts item
        // positions; onInnerItemClick makes up for it with its own minus one.
        refreshableView.addHeaderView(view);
        arl.setAutoRoll(true);//是否自动轮询
        // Called only after arl is assigned, because handler's HOTTEST_SUCCESS case writes to arl.
        hottest();
        return plv;
    }

    class ArticleListAdapter extends DefaultAdapter<ArticleList> {
        /**
         * Next page for pull-up; it starts at 2, a pullDown that got a page resets it to 2, and
         * each arrived page moves it on: 2, 3, 4.
         */
        int pageNo = 2;

        public ArticleListAdapter(List<ArticleList> list, PullToRefreshListView refreshListView) {
            super(list, refreshListView);
        }

        @Override
        protected List<ArticleList> pullDown() {
            Map<String, String> map = new HashMap<>();
            map.put("pageSize", String.valueOf(GlobalContants.pageSize));
            map.put("pageNo", String.valueOf(GlobalContants.pageNo));
            map.put("id", classfiyId);
            protocol.setUrlParam(map);
            List<ArticleList> list = protocol.getData(GlobalContants.ARTICLE_LIST_URL + classfiyId + "_" + String.valueOf(GlobalContants.pageNo), getContext());
            // Only a first page that arrived restarts the paging.
            if (list != null) {
                pageNo =2;
            }
            return list;
        }

        @Override
        protected List<ArticleList> pullUp() {
            Map<String, String> map = new HashMap<>();
            map.put("pageSize", String.valueOf(GlobalContants.pageSize));
            map.put("pageNo", String.valueOf(pageNo));
            map.put("id", classfiyId);
            protocol.setUrlParam(map);
            // The adapter's pageNo goes into both the request and the cache key; for example, id
            // "5" with pageNo 3 gives the suffix "5_3".
            List<ArticleList> list = protocol.getData(GlobalContants.ARTICLE_LIST_URL + classfiyId + "_" + String.valueOf(pageNo), getContext());
            // Advances only when a page arrived, so the next pull-up asks for the following page.
            if (list != null) {
                // An empty but non-null page still moves the counter on, while the base adapter
                // reports it as the end of the data.
                pageNo +=1;
            }
            return list;
        }


        @Override
        protected BaseHolder<ArticleList> getDefaultHolder() {
            return new ArticleListHolder(getActivity());
        }

        // 回调监听接口
        @Override
        protected void onInnerItemClick(int position) {
            Intent intent = new Intent(getActivity(), ArticleItemActivity.class);
            // Together with the base adapter's shift, this takes two off the raw position: a raw
            // list position of 2 reads dataList item 0 of this adapter's inherited list.
            intent.putExtra("articleid", dataList.get(position - 1).getID());
            intent.putExtra("classfiyid", classfiyId);
            intent.putExtra("articleuserid",dataList.get(position - 1).getCreateBy().id);
            startActivity(intent);
        }
    }


    /**
     * The only what code handler acts on, posted by parseData.
     */
    private static final int HOTTEST_SUCCESS = 2000333;
    /**
     * Built with the no-argument constructor when the fragment is constructed, the handler runs
     * handleMessage on that thread's looper; this is how a reply parsed on the fetch thread
     * reaches arl.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //                成功
                case HOTTEST_SUCCESS:
                    items = new ArrayList<>();
                    for (HottestInfos hottestInfos : item) {
                        // Each image path is appended to host_url to form the address the header
                        // loads.
                        String image = UiUtils.getResources().getString(R.string.host_url) + hottestInfos.image;
                        String title = hottestInfos.title;
                        String articleid = hottestInfos.id;
                        String articleuserid = hottestInfos.createBy.id;
                        items.add(new RollItem(image, title, articleid,classfiyId,articleuserid));
                    }
                    // Replaces the header's items; a cached reply and a fresh one each post a
                    // message, so the header can be set twice.
                    arl.setItems(items);
                    break;
            }
        }
    };

    private void hottest() {
        final ACache aCache = ACache.get(getActivity());
        // Hottest replies are cached per category under ARTICLE_HOTTEST_URL + classfiyId, so the
        // header can fill from the cache before the network answers, or without it.
        final String asString = aCache.getAsString(GlobalContants.ARTICLE_HOTTEST_URL + classfiyId);
        if (!TextUtils.isEmpty(asString)) {
            parseData(asString);
        }

        if (isNetworkAvailable(getContext())) {
            // The fetch runs on a plain new thread, only when the network check passes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String urls = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.article_hottest);
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(urls);
//                    开始建立连接
                        connection = (HttpURLConnection) url.openConnection();
//                        设置通道是否可以进行写入操作
                        connection.setDoOutput(true);
//                        设置通道是否可以进行读取操作
                        connection.setDoInput(true);
//                        设置请求方式
                        connection.setRequestMethod("POST");
//                        设置是否需要缓存
                        connection.setUseCaches(false);
//                        是否需要自动重定向
                        connection.setInstanceFollowRedirects(true);
//                        设置请求数据和返回数据格式 为json 格式
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.connect();
                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
//                    服务器端所需要的参数是一个Json 格式的数据  参数 jsonObject.toString()->json 字符串
                        JSONObject obj = new JSONObject();
                        // The request body carries only the category, as {"id": classfiyId}.
                        obj.put("id", classfiyId);
                        out.write(obj.toString().getBytes());
//                    冲刷输出流
                        out.flush();
//                    获取返回数据的输入流
                        InputStream instream = connection.getInputStream();
                        String retMsg = StringUtils.getTextFromStream(instream);
                        if (retMsg != null && !retMsg.isEmpty()) {
//                            关闭流
                            instream.close();
                            // Parsing runs before the cache write, so a reply Gson cannot parse
                            // throws into the catch below and is never cached.
                            parseData(retMsg);
                            aCache.put(GlobalContants.ARTICLE_HOTTEST_URL + classfiyId, retMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releases the connection and its streams on every path.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                }
            }).start();
        }
    }

    //    解析Json
    private void parseData(String retMsg) {
        Gson gson = new Gson();
        // Gson maps the reply onto HottestInfo, and its items list becomes the shared item field.
        HottestInfo hottestInfo = gson.fromJson(retMsg, HottestInfo.class);
//        返回的msg
        item = hottestInfo.items;
        // parseData is called both from the fetch thread and directly from hottest; either way,
        // posting a message leaves the header update to handler.
        Message message = new Message();
        message.what = HOTTEST_SUCCESS;
        handler.sendMessage(message);

    }
}
