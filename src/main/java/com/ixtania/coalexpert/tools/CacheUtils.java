/*
 * Saves and reads string values by key through SpUtil; getCache returns null for any key never
 * written.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;

/**
 * 缓存读写
 */
public class CacheUtils {
    public static void setCache(String key,String value,Context context){
        SpUtil.writeString(context, key, value);
    }

    public static String getCache(String key,Context context){
        return SpUtil.readString(context, key, null);
    }
}
