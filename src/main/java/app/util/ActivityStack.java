/*
 * Keeps a static list of registered activities and a weak reference to the current one.
 */
package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static List<Activity> activities = new ArrayList<>();
    private static WeakReference<Activity> currentActivity;

    /**
     * Cache activity.
     */
    public static void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Duplicates are allowed; removeActivity drops only the first matching entry per call.
        activities.add(activity);
    }

    /**
     * Remove cache activity.
     */
    public static void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        if (currentActivity != null) {
            currentActivity.clear();
            currentActivity = null;
        }
        // The weak reference by itself does not keep the activity alive.
        currentActivity = new WeakReference<>(activity);
    }
}
