/*
 * Holds an on/off switch and a millisecond interval in a process-wide singleton. Both are stored
 * in the "META_INFO" preferences, so load restores whatever update last wrote from a server JSON
 * object.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AbConfig {

    private static AbConfig instance = new AbConfig();
    public boolean enabled = false;
    /**
     * Kept in milliseconds. The default of 21600 seconds is 21,600,000 ms.
     */
    public int interval = 21600 * 1000;

    private AbConfig() {
    }

    public static AbConfig getInstance() {
        return instance;
    }

    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = sp.getBoolean("ab_switch", enabled);
        // When the switch is off, the stored interval is never read, so interval keeps its current
        // value.
        if (!enabled)
            return;
        interval = sp.getInt("ab_interval", interval);
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            enabled = jo.getInt("switch") == 1;
            editor.putBoolean("ab_switch", enabled);
            if (!enabled) {
                editor.apply();
                return;
            }
            // The server sends seconds, so {"interval": 3600} becomes 3,600,000 ms.
            interval = jo.getInt("interval") * 1000;
            editor.putInt("ab_interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
