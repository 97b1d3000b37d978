package com.ixtania.coalexpert.tools;

import android.content.res.Resources;
import android.view.View;

import com.ixtania.coalexpert.application.BaseApplication;

/**
 * Resources, inflation and the UI thread through the application, so it works without a screen:
 * in static initializers and on worker threads.
 */
public final class UiUtils {

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static View inflate(int layoutId) {
        return View.inflate(BaseApplication.getApplication(), layoutId, null);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (android.os.Process.myTid() == BaseApplication.getThreadId()) {
            runnable.run();
        } else {
            BaseApplication.getHandler().post(runnable);
        }
    }
}
