/*
 * Binds a list of items to a pull-to-refresh list view and handles both refresh directions. The
 * constructor turns on pull-down and pull-up and registers a listener whose callbacks run the
 * subclass's pullDown or pullUp on a pooled background thread. The result is then either merged
 * into dataList on the UI side, or the refresh is ended and a message code is posted to handler,
 * which shows a short toast. getView asks the subclass for a holder for each new row and reuses
 * the holder stored in a recycled row's tag. Item clicks reach subclasses through onInnerItemClick
 * with the position shifted down by one.
 */
package com.ixtania.coalexpert.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtania.coalexpert.manager.ThreadManager;
import com.ixtania.coalexpert.tools.NetWorkUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class DefaultAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The refresh callbacks and the row methods all use this list, and it may be null: getCount
     * then reports zero rows and the refresh paths treat it as nothing to merge into. The
     * subclasses here also read it in onInnerItemClick.
     */
    protected List<T> dataList;

    public DefaultAdapter(List<T> list, final PullToRefreshListView refreshListView) {
        this.dataList = list;

        // Mode BOTH turns on both the pull-down and the pull-up gesture, so both
        // OnRefreshListener2 callbacks below can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pullDown may do network work, so it runs on a pooled thread; only list changes
                // and onRefreshComplete go back to the view through postDelayed, and toasts go
                // through handler.
                ThreadManager.getInstance().createLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<T> data = pullDown();
                        // This tests the adapter's own list, not the fetched data. With no list
                        // there is nothing to replace, so the refresh is only closed and a
                        // LOAD_SUCCESS message sent.
                        if (dataList == null) {
                            // Each branch delays onRefreshComplete by 1000 ms, so the refresh
                            // indicator stays up about a second after the result is known.
                            refreshListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    refreshListView.onRefreshComplete();
                                }
                            }, 1000);
                            Message message = new Message();
                            message.what = LOAD_SUCCESS;
                            message.obj = refreshListView;
                            handler.sendMessage(message);
                        } else {
                            // The network is checked only after pullDown has returned, so when
                            // offline, whatever pullDown produced is discarded and only the
                            // no-network toast is shown.
                            if (NetWorkUtils.isNetworkAvailable(refreshListView.getContext())) {
                                // Only null counts as no data; an empty non-null list takes the
                                // else branch and clears every row.
                                if (data == null) {
                                    refreshListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            refreshListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    Message message = new Message();
                                    message.what = NO_DATA_ALL;
                                    message.obj = refreshListView;
                                    handler.sendMessage(message);
                                } else {
                                    refreshListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The contents are replaced in place, not the
                                            // reference, so the list object the subclass passed
                                            // in stays the one displayed. On the UI thread, with
                                            // the notify, so the list never shows a half change.
                                            dataList.removeAll(dataList);
                                            dataList.addAll(data);
                                            refreshListView.onRefreshComplete();
                                            notifyDataSetChanged();
                                        }
                                    }, 1000);
                                }
                            } else {
                                refreshListView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshListView.onRefreshComplete();
                                    }
                                }, 1000);
                                Message message = new Message();
                                message.what = NO_NET_WORK;
                                message.obj = refreshListView;
                                handler.sendMessage(message);
                            }
                        }

                    }

                });
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The threading matches pull-down: pullUp runs on a pooled thread and only the
                // append reaches the UI thread.
                ThreadManager.getInstance().createLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<T> data = pullUp();
                        // A null page from pullUp, or no list to add it to, counts as the end of
                        // the data, whatever the network state.
                        if (data == null || dataList == null) {
                            refreshListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    refreshListView.onRefreshComplete();
                                }
                            }, 1000);
                            Message message = new Message();
                            message.what = NO_DATA_ALL;
                            message.obj = refreshListView;
                            handler.sendMessage(message);
                        } else {
                            if (NetWorkUtils.isNetworkAvailable(refreshListView.getContext())) {
                                // Unlike pull-down, an empty page is reported as the end of the
                                // data instead of being applied.
                                if (data.isEmpty()) {
                                    refreshListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            refreshListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    Message message = new Message();
                                    message.what = NO_DATA_ALL;
                                    message.obj = refreshListView;
                                    handler.sendMessage(message);
                                } else {
                                    // The append goes through UiUtils.runOnUiThread without the
                                    // 1000 ms delay the other branches use.
                                    UiUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Appending keeps the rows already shown; for example,
                                            // 20 rows plus a page of 10 gives getCount 30.
                                            dataList.addAll(data);
                                            refreshListView.onRefreshComplete();
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                refreshListView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshListView.onRefreshComplete();
                                    }
                                }, 1000);
                                Message message = new Message();
                                message.what = NO_NET_WORK;
                                message.obj = refreshListView;
                                handler.sendMessage(message);
                            }
                        }

                    }

                });
            }
        });
        // The adapter itself is the click listener; onItemClick forwards each click to
        // onInnerItemClick.
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * Distinct what codes shared between the refresh callbacks and handler; handleMessage only
     * compares them for equality.
     */
    private static final int NO_NET_WORK = 13212222;
    private static final int NO_DATA_ALL = 13213215;
    private static final int LOAD_SUCCESS = 666666;
    /**
     * Field initializers run before the constructor body, so handler exists before the refresh
     * listener can send to it.
     */
    Handler handler = new Handler() {
        // Built with the no-argument constructor, the handler runs handleMessage on the looper of
        // the thread that constructs the adapter, so the toasts are shown there rather than on the
        // pool thread.
        @Override
        public void handleMessage(Message msg) {
            // Every sender in this class sets msg.obj to the PullToRefreshListView, so the cast
            // holds for all three codes.
            PullToRefreshListView refreshListView = (PullToRefreshListView) msg.obj;
            // Any other what value falls through the switch and shows nothing.
            switch (msg.what) {
                case NO_NET_WORK:
                    Toast.makeText(refreshListView.getContext(), " 请检查您的网络.. ", Toast.LENGTH_SHORT).show();
                    break;
                case NO_DATA_ALL:
                    Toast.makeText(refreshListView.getContext(), " 没有数据了.. ", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_SUCCESS:
                    Toast.makeText(refreshListView.getContext(), "已经是最新数据了..", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception, so an adapter built before any
        // data arrived still draws an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie within 0..getCount()-1, since it indexes dataList directly.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids name places in the list, not items, and
        // stay the same when a pull-down swaps the contents.
        return position;
    }

    //    目的就是根据dataList 集合里面得到的size 去生成ListView 列表
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        // A new row gets a fresh holder from the subclass; a recycled row is expected to carry its
        // BaseHolder as its tag, or the cast below fails.
        if (convertView == null) {
            holder = getDefaultHolder();
        } else {
            holder = (BaseHolder) convertView.getTag();
        }

        T data = dataList.get(position);

        // Binding the item before taking the view lets the same holder be refilled with each
        // position's data as rows are reused.
        holder.setDate(data);

        return holder.getView();
    }

    /**
     * Called once for each row that has no recycled view; the holder's view is what getView
     * returns.
     */
    protected abstract BaseHolder<T> getDefaultHolder();

    /**
     * Called on the pool thread; return the next page to append, where null or an empty list means
     * the end of the data.
     */
    protected abstract List<T> pullUp();

    /**
     * Called on the pool thread; return the replacement rows, where null means no data and an
     * empty list clears the rows.
     */
    protected abstract List<T> pullDown();


    // Item 的监听
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Shifts the raw list position down by one before passing it on; a click at position 1
        // reaches onInnerItemClick as 0.
        onInnerItemClick(position - 1);
    }

    /**
     * Does nothing by default; subclasses override it to react to clicks.
     */
    protected void onInnerItemClick(int i) {

    }
}
