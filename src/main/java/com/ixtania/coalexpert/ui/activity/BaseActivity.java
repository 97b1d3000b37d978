package com.ixtania.coalexpert.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;

import com.ixtania.coalexpert.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate calls inits() and then initActionBar(); a screen builds its own
 * views (setContentView included) in inits() or in its own onCreate after super.onCreate().
 * Screens are not put into ActivityCollector here; the ones that need it add themselves.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Per screen. ProblemDescribeActivity adds itself; nothing reads it.
     */
    protected List<Activity> activityList = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
        initActionBar();
    }

    /**
     * 初始化界面, empty by default.
     */
    protected void inits() {
    }

    /**
     * 初始化ActionBar, empty by default.
     */
    protected void initActionBar() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 左上角的返回
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断网络是否可用. Static and thread-safe, so workers may call it.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }

    /**
     * Base64 (DEFAULT) text to Bitmap; null for null, bad Base64 or bytes that are no image.
     */
    public static Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
