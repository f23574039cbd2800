/*
 * Keeps one shared set of meta upload settings: a switch, an interval in milliseconds and an env
 * object with a "net" number. load restores them from the META_INFO preferences, and update takes
 * them from a server JSON object and saves them.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.sender.MetaBuilder;
import app.agent.AgentUtil;

public class MetaConfig {

    /**
     * Eager singleton; load and update change its public fields in place.
     */
    private static MetaConfig instance = new MetaConfig();

    //env信息配置
    public JSONObject env;

    //是否开启
    public boolean switchOn = true;
    //上传时间间隔
    public int interval = 12 * 60 * 60 * 1000;

    private MetaConfig() {
        this.env = new JSONObject();
        try {
            this.env.put("net", 0);
        } catch (JSONException e) {}
    }

    public static MetaConfig getInstance() {
        return instance;
    }

    /**
     * 0 when env is missing or lacks an integer "net".
     */
    public int getEnvNet() {
        try {
            return getInstance().env == null ? 0 : getInstance().env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Missing keys keep the current values; env is rebuilt holding only "net".
     */
    public void load(Context context) {
        //读取配置，设置默认值
        SharedPreferences pref = context.getSharedPreferences("META_INFO", 0);
        this.switchOn = pref.getBoolean("meta_switch", switchOn);
        this.interval = pref.getInt("meta_interval", interval);
        try {
            int net = pref.getInt("meta_env_net", 0);
            this.env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if(AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPTION MetaConfig", e.getMessage());
            }
        }
    }

    public boolean isEnabled(Context context) {
        return this.switchOn;
    }

    /**
     * When the switch is off only it is saved. interval arrives in seconds: 3600 becomes 3,600,000
     * ms. A JSONException keeps the fields set before it and still applies the edits so far.
     */
    public void update(Context context, JSONObject metaJSON) {
        // The file is shared with WordConfig, which uses "word_" keys.
        SharedPreferences.Editor metaEditor = context.getSharedPreferences("META_INFO", 0).edit();
        try {
            boolean hasMetaSwitch = metaJSON.getInt("switch") == 1;
            metaEditor.putBoolean("meta_switch", hasMetaSwitch);
            this.switchOn = hasMetaSwitch;

            if (!this.switchOn) {
                metaEditor.apply();
                return;
            }

            int interval = metaJSON.getInt("interval") * 1000;
            this.interval = interval;
            MetaBuilder.setInterval(interval);
            metaEditor.putInt("meta_interval", interval);

            this.env = metaJSON.getJSONObject("env");
            metaEditor.putInt("meta_env_net", this.env.getInt("net"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        metaEditor.apply();
    }
}
