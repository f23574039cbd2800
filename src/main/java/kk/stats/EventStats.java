/*
 * Counts events over a time window; each fillBundle call writes that window's start time, current
 * end time and count as one JSON string under event_stats, then starts a new window.
 */
package kk.stats;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStats {

    private long startTime;
    private int count;

    public EventStats() {
        startTime = System.currentTimeMillis();
        count = 0;
    }

    public Bundle fillBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("start", startTime);
            json.put("end", System.currentTimeMillis());
            json.put("count", count);
            bundle.putString("event_stats", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reset runs even when JSON building failed, so a failed fill still drops that
        // window's count.
        count = 0;
        startTime = System.currentTimeMillis();
        return bundle;
    }

    public void increment() {
        count++;
    }
}
