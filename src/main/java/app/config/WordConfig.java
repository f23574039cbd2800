/*
 * Keeps one shared set of word log upload settings: a switch, interval, line counts, an env object
 * with "net", content keywords and a daily byte limit. load restores them from the META_INFO
 * preferences under "word_" keys, and update takes them from a server JSON object and saves them.
 * isEnabled combines the switch with SessionState's daily total.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.sender.SessionState;
import app.agent.AgentUtil;

public class WordConfig {

    private static WordConfig instance = new WordConfig();

    //是否开启
    public boolean switchOn = true;
    //上传时间间隔
    public int interval = 6 * 60 * 60 * 1000;
    //上传的日志行数
    public int lines = 10;
    //程序驻留上传的日志行数
    public int memLines = 100;
    //环境信息
    public JSONObject env = new JSONObject();
    //上传内容关键字
    public Set<String> contents = new HashSet<String>();
    //日志大小的阈值(B)
    public int sizeThreshold = 200 * 1024;

    /**
     * Defaults are env {"net": 1} and the single keyword "word".
     */
    private WordConfig() {
        try {
            this.env.put("net", 1);
            this.contents.add("word");
        } catch (JSONException e) {}
    }

    public static WordConfig getInstance() {
        return instance;
    }
    /**
     * 0 when env is null, but 1 when env lacks an integer "net".
     */
    public int getEnvNet() {
        try {
            return getInstance().env == null ? 0 : getInstance().env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * A stored switch of false returns at once, leaving the other fields as they are; missing keys
     * keep current values, with 1 for net and "word" for content.
     */
    public void load(Context context) {
        //读取配置，设置默认值
        SharedPreferences pref = context.getSharedPreferences("META_INFO", 0);
        switchOn = pref.getBoolean("word_switch", switchOn);
        if (!switchOn) return;
        interval = pref.getInt("word_interval", interval);
        lines = pref.getInt("word_lines", lines);
        memLines = pref.getInt("word_mem_lines", memLines);

        try {
            int net = pref.getInt("word_env_net", 1);
            env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if(AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPIOTN WordConfig", e.getMessage());
            }
        }
        sizeThreshold = pref.getInt("word_size_threshold", sizeThreshold);

        // The whole string is trimmed but items are not, and empty items are skipped: " a,,b "
        // gives {"a","b"}.
        String content = pref.getString("word_content", "word").trim();
        String[] contentArr = content.split(",");
        contents = new HashSet<String>();
        for (String item : contentArr) {
            if (!item.equals("")) {
                contents.add(item);
            }
        }
    }

    /**
     * With the default 204,800-byte limit, a daily total of 204,800 turns it off.
     */
    public boolean isEnabled(Context context){
        return switchOn && SessionState.getDayWordTotal() < sizeThreshold;
    }

    /**
     * interval arrives in seconds and is stored in milliseconds, and switching off saves only the
     * switch. A JSONException keeps the fields set before it and still applies the edits so far.
     */
    public void update(Context context, JSONObject wordJSON) {
        SharedPreferences.Editor meta = context.getSharedPreferences("META_INFO", 0).edit();
        try {
            switchOn = wordJSON.getInt("switch") == 1;
            meta.putBoolean("word_switch", switchOn);
            if (!switchOn) {
                meta.apply();
                return;
            }

            interval = wordJSON.getInt("interval") * 1000;
            meta.putInt("word_interval", interval);

            lines = wordJSON.getInt("lines");
            meta.putInt("word_lines", lines);

            memLines = wordJSON.getInt("mem_lines");
            meta.putInt("word_mem_lines", memLines);

            env = wordJSON.getJSONObject("env");
            meta.putInt("word_env_net",env.getInt("net"));

            sizeThreshold = wordJSON.getInt("size_threshold");
            meta.putInt("word_size_threshold", sizeThreshold);

            String strContent = "";
            JSONArray array = wordJSON.getJSONArray("content");
            contents = new HashSet<String>();
            if (null == array) array = new JSONArray();
            for (int idx = 0, len = array.length(); idx < len; idx++) {
                // Kept when non-blank after trimming, but stored untrimmed.
                if (!array.getString(idx).trim().equals("")) {
                    contents.add(array.getString(idx));
                }
            }
            // Joined with commas in HashSet order, which load splits back.
            for (String item : contents) {
                if (strContent.equals("")) {
                    strContent = item;
                } else {
                    strContent += "," + item;
                }
            }
            meta.putString("word_content", strContent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        meta.apply();
    }
}
