/*
 * Keeps string values in the app-private "config" preferences file; writeString commits
 * synchronously, so a readString right after it sees the new value.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings in the "config" preferences (removed again at logout, see MySettingActivity).
 */
public class SpUtil {
    private static final String NAME = "config";

    public static void writeString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns defValue when key was never written or has been removed.
     */
    public static String readString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
