/*
 * Stand-in for the xUtils 2 PauseOnScrollListener: the scroll listener that would pause a
 * BitmapUtils' image loading while a list scrolls. The stand-in BitmapUtils loads no images, so
 * there is nothing to pause and the callbacks do nothing.
 */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
