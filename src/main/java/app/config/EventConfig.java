/*
 * Holds event-upload settings in a singleton: a switch, interval, line count, daily size
 * threshold, net value, sets of ids to include and exclude, and per-id sampling numbers. update
 * parses a server JSON object and writes flattened copies of its values to "META_INFO". load
 * rebuilds the fields from those strings, and falls back to an assets properties file when no
 * sampling pairs are stored. canUpload combines the switch with the day's event total kept by
 * SessionState.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;
import app.analytics.sender.SessionState;
import kk.util.IoUtils;

public class EventConfig {
    private static EventConfig instance = new EventConfig();
    public boolean enabled = true;
    /**
     * 360 minutes in milliseconds, which is 21,600,000.
     */
    public int interval = 360 * 60 * 1000;
    public int lines = 200;
    /**
     * Compared with the day event total in canUpload. The default is 200 × 1024 = 204,800.
     */
    public int sizeThreshold = 200 * 1024;
    public JSONObject netEnv;
    public Set<String> oidIn = new HashSet<>();
    public Set<String> oidOut = new HashSet<>();
    public Map<String, Integer> samplingMap = new HashMap<>();
    /**
     * Set from the asset file's "version_code" entry and only logged.
     */
    private String versionCode = null;

    private EventConfig() {
        netEnv = new JSONObject();
        try {
            netEnv.put("net", 1);
        } catch (JSONException ignored) {
        }
    }

    public static EventConfig getInstance() {
        return instance;
    }

    /**
     * Reads each entry of the asset properties file into a map from name to integer, skipping keys
     * that begin with "featuredef.". The stream is closed in finally. Any exception, such as a
     * non-numeric value, propagates to load's catch, which leaves samplingMap as the empty map it
     * had just set.
     */
    private Map<String, Integer> loadSampling(Context context) throws IOException {
        Map<String, Integer> tempMap = new HashMap<>();
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("koala_event_sampling.properties");
            properties.load(inputStream);

        } finally {
            IoUtils.close(inputStream);
        }

        // Reading this key does not remove it, so the loop below also puts "version_code" into the
        // map.
        versionCode = properties.get("version_code").toString();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            if (entry.getKey().toString().startsWith("featuredef.")) {
                continue;
            }
            tempMap.put(entry.getKey().toString(), Integer.valueOf(entry.getValue().toString()));
            if (AgentUtil.isDebugLoggable())
                AgentUtil.logDetail("eventSampling.", "event: " + entry.getKey().toString() + " value: " + entry.getValue().toString());

        }
        if (AgentUtil.isDebugLoggable())
            AgentUtil.logDetail("eventSampling init succeed.", "version Code: " + versionCode);

        return tempMap;

    }

    public int getNet() {
        try {
            if (netEnv == null)
                return 0;
            return getInstance().netEnv.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-integer "net" gives 1, matching the constructor default, while a null env
            // gives 0.
            return 1;
        }
    }

    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = sp.getBoolean("event_switch", enabled);
        // While the switch is off nothing else is read, so the fields keep their defaults or
        // earlier values.
        if (!enabled)
            return;
        interval = sp.getInt("event_interval", interval);
        lines = sp.getInt("event_lines", lines);
        try {
            try {
                int net = sp.getInt("event_env_net", 1);
                netEnv = new JSONObject().put("net", net);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //parse in /out event from config.
            sizeThreshold = sp.getInt("event_size_threshold", sizeThreshold);
            // Splitting an empty string yields one empty element, which the loop skips. "a,b"
            // gives {a, b}.
            String[] oid_in = sp.getString("event_oid_in", "").trim().split(",");
            oidIn = new HashSet<>();
            for (int i = 0; i < oid_in.length; i++) {
                if (oid_in[i].equals("")) {
                    continue;
                }
                oidIn.add(oid_in[i]);
            }

            String[] oid_out = sp.getString("event_oid_out", "").trim().split(",");
            oidOut = new HashSet<>();
            for (int i = 0; i < oid_out.length; i++) {
                if (oid_out[i].equals("")) {
                    continue;
                }
                oidOut.add(oid_out[i]);
            }

            String[] oid_sampling = sp.getString("event_oid_sampling", "").trim().split(",");
            samplingMap = new HashMap<>();
            for (int i = 0; i < oid_sampling.length; i++) {
                // Each element must be exactly "id:number": "x:10" maps x to 10, while "bad" or
                // "y:z" is skipped.
                String[] oi = oid_sampling[i].split(":");
                if (oi.length != 2) {
                    continue;
                }
                try {
                    samplingMap.put(oi[0], Integer.parseInt(oi[1]));
                } catch (NumberFormatException e) {

                }

            }

            // A stored list that is empty or has no valid pairs falls back to the asset file.
            if (samplingMap.isEmpty()) {
                samplingMap = loadSampling(context);
            }
        } catch (Exception e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FATAL EXCEPIOTN EventConfig", e.getMessage());
            }
        }

    }

    public boolean canUpload(Context context) {
        // With the default threshold, a day total of 204,799 allows upload and 204,800 does not.
        return enabled && SessionState.getDayEventTotal() < sizeThreshold;
    }

    public void update(Context context, JSONObject jo) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            enabled = jo.getInt("switch") == 1;
            editor.putBoolean("event_switch", enabled);
            if (!enabled) {
                editor.apply();
                return;
            }
            interval = jo.getInt("interval") * 1000;
            editor.putInt("event_interval", interval);
            lines = jo.getInt("lines");
            editor.putInt("event_lines", lines);
            netEnv = jo.getJSONObject("env");
            editor.putInt("event_env_net", netEnv.getInt("net"));

            //parse in /out event from config.
            sizeThreshold = jo.getInt("size_threshold");
            editor.putInt("event_size_threshold", sizeThreshold);

            JSONArray oid_in = new JSONArray();
            // "oid_in" is optional. Without it the set becomes empty and an empty string is
            // stored.
            if (jo.has("oid_in")) {
                oid_in = jo.getJSONArray("oid_in");
            }

            oidIn = new HashSet<>();
            int length = oid_in.length();
            for (int i = 0; i < length; i++) {
                // Blank entries are skipped by their trimmed value, but kept entries are stored
                // untrimmed, so " a" stays " a".
                if (oid_in.getString(i).trim().equals("")) {
                    continue;
                } else {

                    oidIn.add(oid_in.getString(i));
                }
            }
            // Joins the set with commas so load can split it back. Order follows HashSet
            // iteration, so {"a","b"} may be stored as "b,a".
            Iterator<String> iter = oidIn.iterator();
            String oid_in_string = "";
            boolean first = false;
            while (iter.hasNext()) {
                String in = iter.next();
                if (first == false) {
                    oid_in_string = in;
                    first = true;
                } else {
                    oid_in_string = oid_in_string + "," + in;
                }
            }
            editor.putString("event_oid_in", oid_in_string);

            JSONArray oid_out = new JSONArray();
            if (jo.has("oid_out")) {
                oid_out = jo.getJSONArray("oid_out");
            }
            oidOut = new HashSet<>();
            length = oid_out.length();
            for (int i = 0; i < length; i++) {
                if (oid_out.getString(i).trim().equals("")) {
                    continue;
                } else {

                    oidOut.add(oid_out.getString(i));
                }
            }
            iter = oidOut.iterator();
            String oid_out_string = "";
            first = false;
            while (iter.hasNext()) {
                String out = iter.next();
                if (first == false) {
                    oid_out_string = out;
                    first = true;
                } else {
                    oid_out_string = oid_out_string + "," + out;
                }
            }
            editor.putString("event_oid_out", oid_out_string);

            JSONArray oid_sampling = new JSONArray();
            if (jo.has("oid_sampling")) {
                oid_sampling = jo.getJSONArray("oid_sampling");
            }
            // The sampling map is replaced only when the array is non-empty. Otherwise the
            // previous map and stored string stay as they were.
            if (oid_sampling.length() > 0) {
                samplingMap = new HashMap<>();
                String oid_sampling_string = "";
                int len = oid_sampling.length();
                for (int i = 0; i < len; i++) {
                    if (oid_sampling.getString(i).trim().equals("")) {
                        continue;
                    } else {
                        String[] oi = oid_sampling.getString(i).split(":");
                        if (oi.length != 2) {
                            continue;
                        }
                        try {
                            samplingMap.put(oi[0], Integer.parseInt(oi[1]));
                            if (AgentUtil.isDebugLoggable())
                                AgentUtil.logDetail("ratio event", oi[0] + ":" + oi[1]);

                            // Only valid pairs enter the string, so ["x:10","bad","y:z"] builds
                            // "x:10," and stores "x:10".
                            oid_sampling_string += oid_sampling.getString(i) + ",";
                        } catch (NumberFormatException e) {

                        }


                    }
                }
                // If no entry was valid, the key is not rewritten, although samplingMap is now
                // empty.
                if (oid_sampling_string.endsWith(",")) {
                    editor.putString("event_oid_sampling", oid_sampling_string.substring(0, oid_sampling_string.length() - 1));
                }


            }

        } catch (Exception e) {

        }
        // Failures above are swallowed, and edits put before them are still applied, so stored
        // values can mix new and old settings.
        editor.apply();
    }

}
