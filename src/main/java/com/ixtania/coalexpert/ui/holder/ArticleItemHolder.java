/*
 * Shows one article in a WebView. initView sets up the wide viewport and a progress bar driven by
 * a WebChromeClient. refreshView builds the page URL from host_url plus the article link, picks a
 * cache mode by connectivity, loads the page and records each in-app navigation in urlList.
 * backPressed uses urlList as its own history stack, so refreshView must run first because urlList
 * is created there.
 */
package com.ixtania.coalexpert.ui.holder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ArticleItem;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.ArticleItemActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleItemHolder extends BaseHolder<ArticleItem> {
    private WebView webView;
    /**
     * Visited URLs in order, with the current page last; it is recreated on every refreshView.
     */
    private List<String> urlList;
    private ProgressBar progress;
    ArticleItemActivity  articleItemActivity;
    Context context;

    /**
     * Both arguments are activities; the first is the one used for the connectivity check.
     */
    public ArticleItemHolder(ArticleItemActivity articleItemActivity, ArticleItemActivity ctx) {
        this.articleItemActivity = articleItemActivity;
        this.context = ctx;
    }

    @Override
    protected View initView() {
        View  view =  UiUtils.inflate(R.layout.article_item);
        webView = (WebView)view.findViewById(R.id.article_item_wv);
        progress = (ProgressBar) view.findViewById(R.id.article_item_pb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//调整画面布局到屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                /*加载完成时隐藏进度条，加载中时显示进度条并更新进度*/
                if (newProgress == 100) {
                    progress.setVisibility(View.INVISIBLE);
                }else{
                    if (View.INVISIBLE == progress.getVisibility()) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        return view;
    }


    @Override
    protected void refreshView(ArticleItem data) {
        // If data is null, url stays null, and null is both pushed onto the history and loaded.
        String url = null;
        urlList = new ArrayList<>();
        if(data != null){
            url = UiUtils.getResources().getString(R.string.host_url) + data.getLink();
        }
        // Online uses the default cache rules; offline prefers a cached copy, so a page seen
        // before can still open without a connection.
        if(isNetworkConnected(articleItemActivity)) {
            //根据运行模式设置是否缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            //优先加载本地缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //屏蔽webview长按事件
        webView.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);//设置Webview是否支持多点触摸缩放

        urlList.add(url);//设置默认第一个加载页
        webView.loadUrl(url);
        //通过该方法设置点击链接在自己的Webview显示
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                urlList.add(url);
                view.loadUrl(url);
                return true;//返回true，不会调用系统的浏览器。
            }
        });
    }

    /**
     * Goes back within urlList and returns whether it did. With [A, B, C], the size is 3, so B is
     * loaded and C is removed, leaving [A, B] and returning true. With one entry it returns false,
     * so the caller can handle Back itself.
     */
    public boolean backPressed() {//后退按钮
        boolean backRun = false;
        int urlCount = urlList.size();
        if (urlCount >= 2) {
            backRun = true;//代表webview页面栈内还有页面
            String url = urlList.get(urlCount - 2);
            webView.loadUrl(url);//加载上一页
            urlList.remove(urlCount - 1);//移除当前页面
        }
        return backRun;
    }
    /**
     * 检测网络是否可用
     */
    public boolean isNetworkConnected(ArticleItemActivity context) {
        boolean isNetConnected = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                isNetConnected = mNetworkInfo.isConnected();
            }
        }
        return isNetConnected;
    }
}
