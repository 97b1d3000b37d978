package com.ixtania.coalexpert.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that add themselves here can be closed together with finishAll().
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // A copy, since finishing screens remove themselves in onDestroy.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
