package com.ixtania.coalexpert.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtania.coalexpert.manager.ThreadManager;

/**
 * Shows a loading state, runs loadServer() on a background thread, then on the UI thread shows
 * the view from setSuccessView() (success) or the empty state (empty).
 */
public abstract class LoadingView extends FrameLayout {

    public enum ServiceStatus {
        success, empty
    }

    private ProgressBar loadingView;
    private TextView emptyView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadingView(Context context) {
        super(context);
        // 加载中
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 暂无数据
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts loading. The result is shown ahead of other queued UI work, so messages that
     * loadServer() sent to the screen's handlers find the success view already built.
     */
    public void showView() {
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final ServiceStatus status = loadServer();
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        showResult(status);
                    }
                });
            }
        });
    }

    private void showResult(ServiceStatus status) {
        loadingView.setVisibility(View.GONE);
        if (status == ServiceStatus.success) {
            View successView = setSuccessView();
            if (successView != null) {
                addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a background thread; may block.
     */
    protected abstract ServiceStatus loadServer();

    /**
     * Runs on the UI thread; may return null (nothing is shown then).
     */
    protected abstract View setSuccessView();
}
