/*
 * Stand-in for the xUtils 2 BitmapUtils class: keeps the default loading and load-failed images.
 * Nothing in the app asks it to load an image, so it loads none.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    private Context context;
    private Drawable defaultLoadingImage;
    private Drawable defaultLoadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultLoadingImage = context.getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultLoadFailedImage = context.getDrawable(resId);
        return this;
    }
}
