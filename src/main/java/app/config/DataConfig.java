/*
 * Holds a data switch and a configuration id in "META_INFO" preferences. It also owns the daily
 * reset of the stored day totals, which each isEnabled call triggers first.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;
import app.analytics.sender.SessionState;

public class DataConfig {
    private static DataConfig instance = new DataConfig();
    public boolean enabled = true;
    public int configId = 0;

    /**
     * Once more than SessionState.DAY_MILLIS has passed since the stored day start, the start
     * moves to now, the three totals go to 0 and both overflow flags go to false. Inside the
     * window nothing changes.
     */
    public static void resetDailyCountersIfExpired(Context context) {
        if (System.currentTimeMillis() - SessionState.getDayDataStart() > SessionState.DAY_MILLIS) {
            AgentUtil.saveMetaLong(context, System.currentTimeMillis(), "DAY_DATA_START");
            AgentUtil.saveMetaInt(context, 0, "DAY_DATA_TOTAL");
            AgentUtil.saveMetaInt(context, 0, "DAY_WORD_DATA_TOTAL");
            AgentUtil.saveMetaInt(context, 0, "DAY_EVENT_DATA_TOTAL");
            AgentUtil.saveMetaBoolean(context, false, "DAY_EVENT_OVER_FLOW");
            AgentUtil.saveMetaBoolean(context, false, "DAY_WORD_OVER_FLOW");
        }
    }

    public static DataConfig getInstance() {
        return instance;
    }

    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "META_INFO", Context.MODE_PRIVATE);
        enabled = sp.getBoolean("data_switch", enabled);
        configId = sp.getInt("data_config_id", configId);
    }

    public boolean isEnabled(Context context) {
        // Called for its side effect, so asking whether data is enabled can also start a new day
        // window.
        resetDailyCountersIfExpired(context);
        return enabled;
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences(
                "META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            enabled = jo.getInt("switch") == 1;
            editor.putBoolean("data_switch", enabled);
            // There is no early return when the switch is off, so the id is stored on both paths.
            configId = jo.getInt("conf_id");
            editor.putInt("data_config_id", configId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
