/*
 * Keeps an error-report switch and an env JSON object whose "net" number getNet returns. Both are
 * persisted in "META_INFO" so load can restore what update stored.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;

public class ErrorConfig {

    private static ErrorConfig instance = new ErrorConfig();
    public JSONObject netEnv;
    public boolean enabled = true;

    /**
     * Defaults env to {"net": 0} so getNet works before load.
     */
    private ErrorConfig() {
        netEnv = new JSONObject();
        try {
            netEnv.put("net", 0);
        } catch (JSONException ignored) {
        }
    }

    public static ErrorConfig getInstance() {
        return instance;
    }

    public int getNet() {
        try {
            if (netEnv == null)
                return 0;
            // A missing or non-integer "net" gives 0.
            return getInstance().netEnv.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }


    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = sp.getBoolean("error_switch", enabled);
        // While the switch is off, the stored net value is not read and netEnv keeps its previous
        // object.
        if (!enabled)
            return;
        try {
            int net = sp.getInt("error_env_net", 0);
            netEnv = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPIOTN ErrorConfig", e.getMessage());
            }
        }

    }

    public boolean isEnabled(Context context) {
        // The context argument is ignored, and the value comes from the last load or update.
        return enabled;
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            enabled = jo.getInt("switch") == 1;
            editor.putBoolean("error_switch", enabled);
            if (!enabled) {
                editor.apply();
                return;
            }
            // The whole server "env" object is kept in memory, but only its "net" is saved. A
            // reload therefore rebuilds env with that key alone.
            netEnv = jo.getJSONObject("env");
            editor.putInt("error_env_net", netEnv.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
