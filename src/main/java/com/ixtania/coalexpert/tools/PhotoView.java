package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.widget.ImageView;

/**
 * One picture page of ViewPagerActivity, scaled to fit the page. No zoom.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
