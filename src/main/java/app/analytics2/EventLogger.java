/*
 * Static entry points that turn screen and item names into EventRecords. Each record is either
 * reported at once or held in a shared queue until the user's consent flag is set.
 * recordEventInternal reads the "isAgree" boolean from default shared preferences on every call,
 * and flushPendingEvents drains the queue once consent exists. onEvent takes a separate path
 * through AnalyticsProxy and does not check consent.
 */
package app.analytics2;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics.event.EventRecord;
import app.analytics.AnalyticsManager;

public class EventLogger {

    /**
     * Shared across threads and touched only inside synchronized methods; a flush replaces the
     * list rather than clearing it.
     */
    private static List<EventRecord> pendingEvents = new ArrayList<>();

    public static synchronized void queueEvent(EventRecord event) {
        pendingEvents.add(event);
    }

    public static synchronized void onEvent(Context context, String layout, String item) {
        AnalyticsProxy.sendEvent((Application) context.getApplicationContext(),
                item, layout, context.getPackageName());
    }

    public static void recordEvent(Context context, String layout) {
        recordEventInternal(context, layout, "event", "item", null);
    }

    public static void recordEventWithItem(Context context, String layout, String item) {
        recordEventInternal(context, layout, item, "item", null);
    }

    public static void recordEventWithParams(Context context, String layout, String item
            , AnalyticsManager.EventParams extra) {
        recordEventInternal(context, layout, item, "item", extra);
    }

    /**
     * A null context drops the event silently. A missing preference counts as no consent, so
     * events keep queuing until flushPendingEvents runs, and each keeps the timestamp from when it
     * was built.
     */
    public static void recordEventInternal(Context context, String layout, String item
            , String opertype, AnalyticsManager.EventParams extra) {
        if (context == null) {
            return;
        }
        EventRecord record = new EventRecord(layout, item, opertype, AnalyticsProxy.buildParams(context, extra));
        boolean isAgree=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAgree",false);
        // Events are held back until the user has agreed, then sent by flushPendingEvents
        if (!isAgree) {
            queueEvent(record);
        } else {
            record.report();
        }
    }

    public static synchronized void flushPendingEvents() {
        // Swapping in a new list empties the queue before reporting, so each queued event is sent
        // at most once.
        List<EventRecord> eventRecords = pendingEvents;
        pendingEvents = new ArrayList<>();
        for (EventRecord eventRecord : eventRecords) {
            eventRecord.report();
        }
    }
}
