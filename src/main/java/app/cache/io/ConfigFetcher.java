/*
 * Downloads the SDK's strategy config and hands each section of the JSON reply to its config
 * singleton. A call of run type "normal" is skipped when the last fetch was within
 * Constants.LONG_INTERVAL, and other run types bypass that throttle. The request carries device
 * and app parameters plus a "vs" MD5 computed over their lowercased values in key order and the
 * session id. A successful parse stores fetch_config_success as true; an empty reply or bad JSON
 * stores false, and on a "force" run either case also clears FeatureManager.
 */
package app.cache.io;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.analytics.sender.SessionState;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.Constants;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureManager;
import app.config.MetaConfig;
import app.config.WordConfig;

import android.content.Context;
import android.text.TextUtils;

import kk.util.HttpClient;
import kk.util.Md5Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches config from the server and dispatches parsed updates.
 */
public class ConfigFetcher {

    /**
     * Synchronized on the class, so overlapping calls from the two-thread IO pool run one after
     * another.
     */
    public static synchronized void fetchConfig(Context context, String run_type) {
        long last = SessionState.getFetchConfigTime();

        // Math.abs keeps a clock moved backwards from blocking fetches for a long time.
        if ((Math.abs(System.currentTimeMillis() - last) < Constants.LONG_INTERVAL)
                && "normal".equals(run_type)) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logVerbose("getConfigFromServer->interval too short.");
            }
            return;
        }

        // The time is stored before the request is made, so it is saved whether or not the fetch
        // succeeds.
        AgentUtil.saveMetaLong(context, System.currentTimeMillis(), "fetch_config_ts");

        if (AgentUtil.isDebugLoggable()) {
            AgentUtil.logVerbose("getConfigFromServer->set last_get_config_time:" + System.currentTimeMillis());
        }

        SessionState.init(context);

        // A TreeMap sorts the parameters by key, fixing the order in which values feed the
        // signature below.
        Map<String, String> params = new TreeMap<>();
        params.put(SdkConstants.appKeyParam, SessionState.appKey);

        // Drops the last version segment: "2.3.1" becomes "2.3". A name without a dot, or whose
        // only dot is its first character, is sent whole.
        int idx = SessionState.getVersionName().lastIndexOf(".");
        if (idx > 0) {
            params.put("appv", SessionState.getVersionName().substring(0, idx));
        } else {
            params.put("appv", SessionState.getVersionName());
        }

        params.put("appvc", SessionState.getVersionCode());
        params.put("duid", SessionState.getDeviceId());
        params.put("mf", AgentUtil.getManufacturer());
        params.put("na", String.valueOf(AgentUtil.getNetworkType(context)));
        params.put("osv", AgentUtil.getOsVersion());
        params.put("lang", AgentUtil.getLocale());
        // "1" when the running version name equals the stored install version, otherwise "0".
        params.put("new",
                (SessionState.getVersionName() != null &&
                        SessionState.getInstallVersion() != null &&
                        SessionState.getVersionName().equals(SessionState.installVersion))
                        ? "1" : "0");

        if (!TextUtils.isEmpty(SessionState.getInstallTimestamp(context))) {
            try {
                long install = Long.parseLong(SessionState.getInstallTimestamp(context));
                // Age in whole seconds since the stored install time. A negative result, from a
                // future timestamp, is sent as 0, and an unparsable timestamp also gives 0.
                int age = (int) ((System.currentTimeMillis() - install) / 1000L);
                params.put("install_age", String.valueOf(age > 0 ? age : 0));
            } catch (Exception e) {
                params.put("install_age", "0");
            }
        } else {
            params.put("install_age", "0");
        }

        StringBuilder sb = new StringBuilder();
        HttpClient.RequestParams get_params = new HttpClient.RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings. Each value is lowercased both in the request and
            // in the signed string, so the server must hash the same lowercased forms.
            String value = entry.getValue() == null ? "" : entry.getValue().toLowerCase();
            sb.append(value);
            get_params.put(entry.getKey(), value);
        }
        sb.append(SessionState.sessionId);
        get_params.put("vs", Md5Util.md5(sb.toString()));

        String ret = HttpClient.get(SdkConstants.getStrategyUrl(), get_params);

        if (null != ret && !"".equals(ret)) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("config json", ret);
            }
            try {
                JSONObject jo = new JSONObject(ret);

                // getJSONObject throws when a section is missing, so the seven sections below are
                // required. A missing one jumps to the JSONException handler, and sections updated
                // before it stay applied.
                DataConfig.getInstance().update(context, jo.getJSONObject(Constants.DATA_TYPE));
                AdConfig.getInstance().update(context, jo.getJSONObject(Constants.AD_TYPE));
                ErrorConfig.getInstance().update(context, jo.getJSONObject(Constants.ERROR_TYPE));
                MetaConfig.getInstance().update(context, jo.getJSONObject(Constants.META_TYPE));
                EventConfig.getInstance().update(context, jo.getJSONObject(Constants.EVENT_TYPE));
                WordConfig.getInstance().update(context, jo.getJSONObject(Constants.WORD_TYPE));
                AbConfig.getInstance().update(context, jo.getJSONObject(Constants.AB_TYPE));

                if (jo.has(Constants.CORE_TYPE)) {
                    CoreConfig.getInstance().update(context, jo.getJSONObject(Constants.CORE_TYPE));
                } else {
                    // Without its own section, CoreConfig is updated from the meta section.
                    CoreConfig.getInstance().update(context, jo.getJSONObject(Constants.META_TYPE));
                }

                if (jo.has(Constants.FEATURE_TYPE)) {
                    FeatureManager.getInstance().update(context, jo.getJSONObject(Constants.FEATURE_TYPE));
                } else if ("force".equals(run_type)) {
                    FeatureManager.getInstance().clear(context);
                }

                AgentUtil.saveMetaBoolean(context, true, "fetch_config_success");
            } catch (JSONException e) {
                if (AgentUtil.isDebugLoggable()) {
                    AgentUtil.logTag("config JSON error", e.getMessage());
                }
                AgentUtil.saveMetaBoolean(context, false, "fetch_config_success");
            }
        } else {
            AgentUtil.saveMetaBoolean(context, false, "fetch_config_success");
            if ("force".equals(run_type)) {
                FeatureManager.getInstance().clear(context);
            }
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("getConfigFromServer", "ret is null");
            }
        }
    }

    public static void fetchConfigAsync(Context context, final String run_type) {
        // The application context is captured so the queued task doesn't hold a shorter-lived
        // context.
        final Context appContext = context.getApplicationContext();
        TaskExecutors.executeIo(new Runnable() {
            @Override
            public void run() {
                fetchConfig(appContext, run_type);
            }
        });
    }
}
