/*
 * Tracks the usage counters named in COUNT_KEYS, plus a switch, an interval and a net value kept
 * in "CORE_INFO" preferences. load must run first, because it captures the Context that reset,
 * toBundle and flush use for the counters. Pending emoji and stroke counts stay in memory until
 * flush adds them to the stored totals. toBundle then reports every counter and zeroes it.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;

public class CoreConfig {
    private static CoreConfig instance = new CoreConfig();
    public final static String[] COUNT_KEYS = new String[]{
            "core_count_keyboard_popup",
            "core_count_emoji_click",
            "core_count_key_stroke",
            "core_count_push_receive",
            "core_count_notification_click",
            "core_count_mainapp_entrance"
    };
    public boolean enabled = true;
    public long interval = 12 * 60 * 60 * 1000;
    private JSONObject netEnv;
    private Context context;

    /**
     * Emoji clicks not yet added to the stored counter. flush moves them there and sets this back
     * to 0.
     */
    private int emojiPending = 0;

    private int strokePending = 0;

    private CoreConfig() {

    }

    public static CoreConfig getInstance() {
        return instance;
    }

    public void reset() {
        for (int i = 0; i < COUNT_KEYS.length; i++) {
            AgentUtil.saveMetaInt(context, 0, COUNT_KEYS[i]);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        // Each value is put as a string, so a stored 12 becomes "12". A counter that was never
        // saved reads as 0.
        for (int i = 0; i < COUNT_KEYS.length; i++) {
            bundle.putString(COUNT_KEYS[i], String.valueOf(AgentUtil.getMetaInt(context, 0, COUNT_KEYS[i])));
        }

        // Zeroes the counters right after reading them, so each bundle holds the counts since the
        // previous call.
        reset();
        return bundle;

    }

    public void flush() {
        int oldEmoji = AgentUtil.getMetaInt(context, 0, "core_count_emoji_click");
        // For example, a stored 40 plus 3 pending saves 43.
        int newEmoji = oldEmoji + emojiPending;

        AgentUtil.saveMetaInt(context, newEmoji, "core_count_emoji_click");

        emojiPending = 0;

        int oldStroke = AgentUtil.getMetaInt(context, 0, "core_count_key_stroke");
        int newStroke = oldStroke + strokePending;
        strokePending = 0;
        AgentUtil.saveMetaInt(context, newStroke, "core_count_key_stroke");

    }

    public int getNet() {
        try {
            if (netEnv == null) {
                return 0;
            }
            // Reads through the singleton, which is this same object because the constructor is
            // private.
            return getInstance().netEnv.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void load(Context context) {
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE);
        // Unlike the other configs, load reads the interval and net value even when the switch is
        // off.
        enabled = sp.getBoolean("core_switch", enabled);
        // Kept in milliseconds. The default of 12 hours is 43,200,000 ms.
        interval = sp.getLong("core_interval", interval);
        try {
            int net = sp.getInt("core_env_net", 0);
            netEnv = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPTION Core Config", e.getMessage());
            }
        }

    }

    public boolean isEnabled(Context context) {
        return enabled;
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            enabled = jo.getInt("switch") == 1;
            editor.putBoolean("core_switch", enabled);
            if (!enabled) {
                editor.apply();
                return;
            }
            // Converts server seconds to milliseconds, so 3600 becomes 3,600,000.
            interval = jo.getInt("interval") * 1000;
            editor.putLong("core_interval", interval);
            netEnv = jo.getJSONObject("env");
            editor.putInt("core_env_net", netEnv.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
