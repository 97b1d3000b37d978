package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

/**
 * A list row: builds its view once (initView, tagged with this holder) and binds data to it
 * (setDate → refreshView).
 */
public abstract class BaseHolder<T> {
    private View view;
    private T data;

    public BaseHolder() {
        view = initView();
        // DefaultAdapter gets the holder back from a recycled row through the tag.
        view.setTag(this);
    }

    protected abstract View initView();

    protected abstract void refreshView(T data);

    public void setDate(T data) {
        this.data = data;
        refreshView(data);
    }

    public View getView() {
        return view;
    }

    /**
     * Base64 (DEFAULT) text to Bitmap; null for null, bad Base64 or bytes that are no image.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
