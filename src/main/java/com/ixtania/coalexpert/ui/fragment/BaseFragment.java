package com.ixtania.coalexpert.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtania.coalexpert.tools.NetWorkUtils;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.lidroid.xutils.BitmapUtils;

/**
 * Base of the app's fragments: the content is a LoadingView that runs loadServer() on a
 * background thread and then shows setSuccessView().
 */
public abstract class BaseFragment extends Fragment {
    protected BitmapUtils bitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bitmapUtils = new BitmapUtils(getActivity());
        LoadingView loadingView = new LoadingView(getActivity()) {
            @Override
            protected ServiceStatus loadServer() {
                return BaseFragment.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return BaseFragment.this.setSuccessView();
            }
        };
        loadingView.showView();
        return loadingView;
    }

    /**
     * 访问服务器, runs on a background thread.
     */
    protected abstract LoadingView.ServiceStatus loadServer();

    /**
     * 成功的界面, runs on the UI thread.
     */
    protected abstract View setSuccessView();

    public boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }
}
