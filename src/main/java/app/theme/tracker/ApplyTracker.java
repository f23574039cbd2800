/*
 * Measures the time from the start of a theme update to its success and logs it as an
 * apply/update_success event. trackUpdate stores the source, target package and start time in
 * static fields. trackUpdateSuccess logs only for a matching target and then clears those fields,
 * so each start yields at most one event. A newer trackUpdate overwrites any pending start.
 */
package app.theme.tracker;

import android.os.SystemClock;

import app.analytics2.EventLogger;
import app.keyboard.match.packages.PackageNames;
import app.analytics.AnalyticsManager;

import com.bralerix.plugin.manager.App;

/**
 * 皮肤应用成功上报。
 *
 * <p>埋点：apply/update_success
 * <ul>
 *   <li>source — 来源</li>
 *   <li>duration — 从记录起点到更新成功的时长（秒）</li>
 *   <li>k — 目标皮肤包名归属（main / pro / other）</li>
 * </ul>
 */
public class ApplyTracker {

    private static String pendingSource;
    private static String pendingTarget;
    private static long startTime;

    /**
     * Anything other than the two known package names, including null, maps to other.
     */
    private static String classifyTarget(String targetPackageName) {
        if (PackageNames.PACKAGE_NAME_1.equals(targetPackageName)) {
            return "main";
        }
        if (PackageNames.PACKAGE_NAME_4.equals(targetPackageName)) {
            return "pro";
        }
        return "other";
    }

    public static void trackUpdate(String source, String targetPackageName) {
        pendingSource = source;
        pendingTarget = targetPackageName;
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes don't skew the
        // duration.
        startTime = SystemClock.elapsedRealtime();
    }

    public static void trackUpdateSuccess(String targetPackageName) {
        // With no pending start, such as a second success after the state was cleared, nothing is
        // logged.
        if (pendingSource == null || pendingTarget == null || startTime <= 0) {
            return;
        }
        if (!pendingTarget.equals(targetPackageName)) {
            return;
        }

        // Whole seconds, truncated: 2,750 ms gives 2.
        long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        String k = classifyTarget(targetPackageName);

        AnalyticsManager.EventParams params = new AnalyticsManager.EventParams();
        params.put("source", pendingSource);
        params.put("duration", String.valueOf(duration));
        params.put("k", k);
        EventLogger.recordEventWithParams(App.getAppContext(), "apply", "update_success", params);

        // Resetting startTime to 0 makes the guard above reject further successes until
        // trackUpdate runs again.
        pendingSource = null;
        pendingTarget = null;
        startTime = 0;
    }
}
