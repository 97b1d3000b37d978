/*
 * Stand-in for the JPush client's JPushInterface: keeps whether push is stopped, in memory.
 * stopPush stops it, resumePush starts it again, isPushStopped tells which.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean pushStopped;

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
