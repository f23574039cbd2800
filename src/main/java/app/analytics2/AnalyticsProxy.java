/*
 * Static bridge from this package to AnalyticsManager's singleton: sendEvent logs an event with no
 * params, passing layout and item in that order, and buildParams returns the given params or a
 * fresh set.
 */
package app.analytics2;

import android.app.Application;
import android.content.Context;

import app.analytics.AnalyticsManager;

public class AnalyticsProxy {

    public static void sendEvent(Application application, String item, String layout, String packageName) {
        AnalyticsManager.getInstance().logEventInternal(application, layout, item, packageName, null);
    }

    public static AnalyticsManager.EventParams buildParams(Context context, AnalyticsManager.EventParams params) {
        return params != null ? params : AnalyticsManager.createParams();
    }
}
