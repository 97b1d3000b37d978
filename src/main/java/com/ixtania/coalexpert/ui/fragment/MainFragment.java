/*
 * Home screen that shows one ArticleListFragment tab per category in a ViewPager with a sliding
 * tab strip. loadServer starts a worker thread that gets the category list from the cache or the
 * server and gives it to parseData. parseData stores the list in classify and sends a message. The
 * handler then builds TabAdapter, which reads classify for the page count, titles and category
 * ids. setSuccessView must already have found viewpager and tab_ps before that message is handled.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.Classify;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.ui.activity.AutoRollLayout;
import com.ixtania.coalexpert.ui.view.LoadingView;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends BaseFragment {
    private ViewPager viewpager;
    private PagerSlidingTabStrip tab_ps;
    private List<Classify> classify;
    private TabAdapter adapter;
    private String id;
    private FragmentManager supportFragmentManager;
    private RelativeLayout articlelist_rl;
    private AutoRollLayout arl_main_arl;
    /**
     * Code 200_189 means classify is ready. Building the adapter here keeps view work on the
     * handler's thread rather than the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200_189:
                    // A child fragment manager makes the tab fragments belong to this fragment
                    // rather than to the activity.
                    adapter = new TabAdapter(getChildFragmentManager());
                    viewpager.setAdapter(adapter);
                    tab_ps.setViewPager(viewpager);
                    break;
                case 200_199_9://无网络
                    Toast.makeText(getActivity(), UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
                case 200_199_8://服务器无数据返回或数据有误
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected LoadingView.ServiceStatus loadServer() {
        // The loading runs on a new thread, so this method returns before any categories exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ACache aCache = ACache.get(getActivity());
                    //获取缓存的数据
                    String cache = aCache.getAsString(GlobalContants.CLASSIFY_LIST_URL);
                    // Any cached category list is used as it is, and the server is not asked
                    // again.
                    if (!TextUtils.isEmpty(cache)) {
                        //解析
                        parseData(cache);
                    } else {
                        if (isNetworkAvailable(getActivity())) {
                            String spurl = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.classify_list_url);
                            JSONObject object = new JSONObject();
                            object.put("loginName", "sample_user");
                            String result = UrlUtils.Request(spurl, object);
                            if (result != null && !result.isEmpty()) {
                                // The reply is parsed before it is cached, so a reply that fails
                                // to parse throws before the put and is never stored.
                                parseData(result);
                                //缓存数据
                                aCache.put(GlobalContants.CLASSIFY_LIST_URL, result);
                            } else {
                                Message message = new Message();
                                message.what = 200_199_8;
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 200_199_9;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 200_199_8;
                    handler.sendMessage(message);
                }

            }
        }).start();
        // Success is reported right away; the tabs appear later, once message 200_189 is handled.
        return LoadingView.ServiceStatus.success;
    }

    private void parseData(String result) {
        //解析后的数据
        classify = JSON.parseArray(result, Classify.class);
        Message message = new Message();
        message.what = 200_189;
        handler.sendMessage(message);
    }

    @Override
    protected View setSuccessView() {
        View view = View.inflate(getActivity(), R.layout.main_fragment, null);
        tab_ps = (PagerSlidingTabStrip) view.findViewById(R.id.activity_main_tab_ps);
        viewpager = (ViewPager) view.findViewById(R.id.activity_main_articlelist_vp);
        // The 4 dp margin is converted to pixels for this screen; at a density of 2.0 it becomes 8
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewpager.setPageMargin(pageMargin);
        articlelist_rl = (RelativeLayout) view.findViewById(R.id.activity_main_articlelist_rl);
        tab_ps.setIndicatorColor(0xff285A8D);
        tab_ps.setIndicatorHeight(8);
        tab_ps.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC), Typeface.ITALIC);
        return view;
    }

    public class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        //传分类的id
        @Override
        public Fragment getItem(int position) throws NullPointerException {
            // The position's category id is stored in the id field and passed on to
            // FragmentFactory. FragmentPagerAdapter calls getItem only for a position whose
            // fragment the manager does not already hold.
            id = classify.get(position).getID();
            return FragmentFactory.createFragment(position, id);
        }

        @Override
        public int getCount() {
            // Reports 0 pages while classify is still null, so the adapter can exist before the
            // data is parsed.
            return classify == null ? 0 : classify.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return classify.get(position).getName();
        }
    }
}
