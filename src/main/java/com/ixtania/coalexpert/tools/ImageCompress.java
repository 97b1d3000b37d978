package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩: decodes a picture file scaled down to fit the given size.
 */
public class ImageCompress {

    public static class CompressOptions {
        public int maxWidth;
        public int maxHeight;
    }

    /**
     * Decodes filePath with the smallest power-of-two sample size that keeps the picture within
     * maxWidth x maxHeight (a bound of 0 or less is ignored). Null when the file is no picture.
     */
    public Bitmap compressFromFile(Context context, CompressOptions options, String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sampleSize = 1;
        while ((options.maxWidth > 0 && opts.outWidth / sampleSize > options.maxWidth)
                || (options.maxHeight > 0 && opts.outHeight / sampleSize > options.maxHeight)) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, opts);
    }
}
