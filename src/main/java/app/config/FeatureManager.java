/*
 * Merges feature values from an online cache and a local cache behind a lazily created,
 * synchronized singleton. refresh reloads the online side from saved ids and backup JSON, and the
 * local side from external storage, falling back to assets. update and clear touch only the online
 * side and its backup.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FeatureManager {


    private static FeatureManager instance;

    private OnlineFeatures onlineCache = null;

    private FeatureConfig localCache = null;

    private String onlineIdsKey = "feature_online_ids";

    public JSONObject featureJson = new JSONObject();

    private FeatureManager() {

        onlineCache = new OnlineFeatures();
        localCache = new FeatureConfig();

    }

    public static synchronized FeatureManager getInstance() {
        if (instance == null) {
            instance = new FeatureManager();
        }
        return instance;
    }

    public Set<String> getFeatureIds(String key) {
        Set<String> result = new HashSet<String>();
        // Either cache may return null. The result is a new set holding the union, empty when
        // neither has values for the key.
        Set<String> local = localCache.getFeatureValues(key);
        if (local != null) {
            result.addAll(local);
        }
        Set<String> online = onlineCache.getFeatureValues(key);
        if (online != null) {
            result.addAll(online);
        }

        return result;
    }


    public void refresh(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        String onlineIds = sp.getString(onlineIdsKey, null);
        JSONObject jo = onlineCache.loadBackup(context);
        onlineCache.setOnlineFeatures(onlineIds, jo);
        // Assets are read only when loading from external storage reports failure.
        if (!localCache.loadFromSdcard(context)) {
            localCache.loadFromAssets(context);
        }
    }

    public void update(Context context, JSONObject jo) {
        onlineCache.saveBackup(context, jo.toString());
        // Passes null ids, unlike refresh, which passes the ids kept in "META_INFO".
        onlineCache.setOnlineFeatures(null, jo);
    }

    public void clear(Context context) {
        onlineCache.clear();
        // Overwrites the backup with fixed JSON whose "list" is empty, so the next refresh reads
        // that instead of the old data.
        onlineCache.saveBackup(context, "{\"list\": \"\"} ");
    }

}
