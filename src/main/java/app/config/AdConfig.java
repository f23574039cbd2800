/*
 * Keeps the ad switch, an app-listening flag and an "env" JSON object in a singleton, and stores
 * them in "META_INFO" so load can rebuild what update wrote. getNet reads the "net" number from
 * the current env.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;

public class AdConfig {
    private static AdConfig instance = new AdConfig();
    public JSONObject env;
    public boolean adEnabled = true;
    public boolean listenApps = true;

    /**
     * Starts env as {"net": 0} so getNet has a value before any load or update.
     */
    private AdConfig() {
        env = new JSONObject();
        try {
            env.put("net", 0);
        } catch (JSONException ignored) {
        }
    }

    public static AdConfig getInstance() {
        return instance;
    }

    public int getNet() {
        try {
            if (env == null)
                return 0;
            return env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or non-integer "net" also yields 0.
            return 0;
        }
    }

    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        adEnabled = sp.getBoolean("ad_switch", adEnabled);
        // Both flags are read before the early return, so listenApps is restored even while ads
        // are off.
        listenApps = sp.getBoolean("ad_listen_apps", listenApps);
        if (!adEnabled)
            return;
        try {
            int net = sp.getInt("ad_env_net", 0);
            // Only "net" is persisted, so after a reload env holds that single key.
            env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPIOTN AdConfig", e.getMessage());
            }
        }
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            adEnabled = jo.getInt("switch") == 1;
            editor.putBoolean("ad_switch", adEnabled);
            // This flag is written before the switch test, so it is kept on both paths.
            listenApps = jo.getInt("listen_apps") == 1;
            editor.putBoolean("ad_listen_apps", listenApps);
            if (!adEnabled) {
                editor.apply();
                return;
            }
            // Takes the server object as given. If "env" is missing this throws, but the flags
            // already put into the editor are still applied below.
            env = jo.getJSONObject("env");
            editor.putInt("ad_env_net", env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
