/*
 * Stand-in for the xUtils 2 BitmapUtils class. Nothing in the app asks it to load an image, so it
 * loads none, and the default loading and load-failed images it is given go unused.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        return this;
    }
}
