/*
 * Sets up process-wide state at application start: it stores itself as a static context, records
 * the current thread id, makes a Handler bound to that thread, then creates and registers the
 * WeChat API object. The static getters return null or zero until onCreate has run.
 */
package com.ixtania.coalexpert.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BaseApplication extends Application{
    public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static IWXAPI api;
    private static BaseApplication application;//上下文
    private static int threadId;             //主线程id
    private static Handler handler;             //处理器

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        threadId = android.os.Process.myTid();
        // Bound to the thread running onCreate, so work posted to it runs on that thread.
        handler = new Handler();
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }
    public static Context getApplication(){
        return application;
    }
    public static int getThreadId(){
        return threadId;
    }
    public static Handler getHandler(){
        return handler;
    }
}
