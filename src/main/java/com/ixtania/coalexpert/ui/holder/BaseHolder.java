package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;

import com.ixtania.coalexpert.ui.activity.BaseActivity;

/**
 * A list row: builds its view once (initView, tagged with this holder) and binds data to it
 * (setDate → refreshView).
 */
public abstract class BaseHolder<T> {
    private View view;

    public BaseHolder() {
        view = initView();
        // DefaultAdapter gets the holder back from a recycled row through the tag.
        view.setTag(this);
    }

    protected abstract View initView();

    protected abstract void refreshView(T data);

    public void setDate(T data) {
        refreshView(data);
    }

    public View getView() {
        return view;
    }

    /**
     * Base64 (DEFAULT) text to Bitmap, as BaseActivity decodes it.
     */
    public Bitmap stringtoBitmap(String string) {
        return BaseActivity.stringtoBitmap(string);
    }
}
