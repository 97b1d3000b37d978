/*
 * A FrameLayout that shows a picture pager with a title and one dot per item for any list of
 * IRollItem, and can page on its own. setItems installs the adapter and page listener and rebuilds
 * the dots; the listener keeps the title and dots in step with the selected page. The adapter
 * reuses ImageViews through a small pool and loads each picture with Picasso, falling back to a
 * bundled drawable; a tap on a picture opens ArticleItemActivity for that item. Auto roll is a
 * runnable on a static Handler that reposts itself every 2000 ms while autoRoll is true. It pauses
 * while the pager is pressed and reverses direction at either end.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AutoRollLayout extends FrameLayout {

    private LinearLayout dotContainer;
    private ViewPager viewPager;
    private TextView textView;

    /**
     * May be null; getCount then reports 0 pages.
     */
    private List<? extends IRollItem> items;
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selected dot is disabled and the rest enabled, which the selector drawable shows
            // as different states; at position 2 of 4, dots 0, 1 and 3 are enabled. This relies on
            // addDots having made exactly one dot per item.
            textView.setText(items.get(position).getImageTitle());
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                dotContainer.getChildAt(i).setEnabled(i != position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
    private PagerAdapter adapter = new PagerAdapter() {

        // Pool of detached ImageViews; destroyItem returns views to it and instantiateItem takes
        // from it.
        List<ImageView> cache = new ArrayList<>();

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cache.add((ImageView) object);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built only when the pool is empty, so at most a few views ever
            // exist.
            if (cache.isEmpty()) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                cache.add(iv);
            }
            ImageView iv = cache.remove(0);
            final String url = items.get(position).getImageUrl();
            // An item whose URL is exactly the host URL shows the bundled drawable instead of a
            // download.
            if (UiUtils.getResources().getString(R.string.host_url).equals(url)) {
                // A recycled view may still wait for another page's picture.
                Picasso.with(getContext()).cancelRequest(iv);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.dianchang);
                iv.setImageBitmap(bitmap);
            } else {
                Picasso.with(getContext()).load(url).into(iv);
            }
            container.addView(iv);
            // The listener is set again on every reuse, so a recycled view always opens the item
            // at its current position.
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),
                            ArticleItemActivity.class);
                    intent.putExtra("articleid", items.get(position).getArticleid());
                    intent.putExtra("classfiyid", items.get(position).getClassfiyId());
                    intent.putExtra("articleuserid", items.get(position).getArticleuserId());
                    getContext().startActivity(intent);
                }
            });
            return iv;
        }
    };
    /**
     * One Handler shared by all instances. Each instance posts and removes only its own runnable.
     */
    static Handler handler = new Handler();
    /**
     * Read by the runnable and by onAttachedToWindow; set only through setAutoRoll.
     */
    private boolean autoRoll;
    private Runnable showNextPageRunnable = new Runnable() {
        @Override
        public void run() {
            // 将自己移除队列
            handler.removeCallbacks(this);
            // When autoRoll is false the runnable does not repost itself, so the loop ends at the
            // next run.
            if (autoRoll) {
                // While pressed, the page stays put but the runnable keeps reposting, so rolling
                // resumes after release without a restart.
                if (!isTouch) {
                    showNextPager();
                }
                // 2秒之后再次显示下一页
                handler.postDelayed(this, 2000);
            }
        }
    };
    private RelativeLayout rl_arl_dot_container;

    public AutoRollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoRollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollLayout(Context context) {
        this(context, null);
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Inflating with this view as the root attaches the layout's children, which the findViewById
     * calls below rely on.
     */
    private void init() {
        // 将本layout 填充到自己对应的容器里面
        View.inflate(getContext(), R.layout.activity_arl, this);
        viewPager = (ViewPager) findViewById(R.id.arl_view_pager);
        textView = (TextView) findViewById(R.id.arl_text_view);
        dotContainer = (LinearLayout) findViewById(R.id.arl_dot_container);
        rl_arl_dot_container = (RelativeLayout) findViewById(R.id.rl_arl_dot_container);

        // The touch listener both tracks presses for auto roll and turns taps into clicks through
        // the gesture detector.
        viewPager.setOnTouchListener(onTouchListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Safe to call again with a new list: dots and title are rebuilt from scratch. The dot row is
     * made visible only for a non-empty list.
     */
    public void setItems(List<? extends IRollItem> items) {
        this.items = items;
        if (items != null && !items.isEmpty()) {
            rl_arl_dot_container.setVisibility(VISIBLE);
        }
        viewPager.setAdapter(adapter);
        // For a non-empty list, calling the listener by hand right below sets the first title and
        // dot states without waiting for a page change.
        textView.setText(null);
        viewPager.setOnPageChangeListener(pageListener);
        dotContainer.removeAllViews();
        addDots();
        if (items != null && !items.isEmpty()) {
            pageListener.onPageSelected(0);
        }
    }

    private void addDots() {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // dip to px
                int dotWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                .getDisplayMetrics());
                View dotView = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotWidth, dotWidth);
                lp.setMargins(0, 0, dotWidth, 0); // 每个小点之间要留有10dp的间隙才行
                dotView.setLayoutParams(lp);
                dotView.setBackgroundResource(R.drawable.arl_ball_bg_selector);
                dotContainer.addView(dotView);
            }
        }
    }

    /**
     * Posts even when autoRoll is false; the runnable then removes itself without reposting.
     * Calling this twice leaves one loop, because the first run removes the other pending copy.
     */
    public void setAutoRoll(boolean autoRoll) {
        // 自动轮播图
        this.autoRoll = autoRoll;
        handler.postDelayed(showNextPageRunnable, 2000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the roll that onDetachedFromWindow stopped.
        if (autoRoll) {
            handler.postDelayed(showNextPageRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static handler would otherwise keep rolling this view, and holding its screen.
        handler.removeCallbacks(showNextPageRunnable);
    }


    /**
     * 手动播放的逻辑: 手指滑动和自动播放(动画) 1. 先去拿到当前的索引, 2. 根据当前的索引值去决定下一页到底滑动到何处 3.
     * 循环播放的话: 到头了就返回或者到尾部了就跳回去
     */
    boolean toRight = true;
    // 自动轮播的时机
    // 1. 当手指摁在view的时候, 就让它停止幻灯片播放
    // 2. 手动释放的时候, 就让它重新继续进行轮播
    boolean isTouch = false;//用户是否摁住了轮播的图片
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector, but only a single tap causes an action.
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouch = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isTouch = false;
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap becomes a click on this layout. Pictures open articles through their own
            // listeners.
            performClick();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }
    };
    private GestureDetector gestureDetector;

    /*
     * 播放下一页
     */
    private void showNextPager() {
        // With 3 items the pages go 0, 1, 2, then back to 1 and 0, then forward again. With one
        // item the target is 1, which ViewPager clamps, so the page stays.
        int currentIndex = viewPager.getCurrentItem();
        // 到两端时改变滚动方向
        if (currentIndex == 0) {// 在最左边
            toRight = true;
        } else if (currentIndex == adapter.getCount() - 1) {// 在最右边
            toRight = false;
        }
        int i = toRight ? currentIndex + 1 : currentIndex - 1;
        viewPager.setCurrentItem(i);
    }
}
