/*
 * Sends one meta record describing the device, its SIM and network, and the app's first install,
 * but only when the meta config is enabled and at least interval milliseconds have passed since
 * the stored "meta" post time. The record is built as one JSON object and handed to PayloadSender
 * to send in the background. A JSON error drops the record and is logged only when debug logging
 * is on.
 */
package app.analytics.sender;

import app.agent.AgentUtil;
import app.config.MetaConfig;
import app.telemetry.send.PayloadSender;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meta record (the device and the app's install), sent once per meta interval.
 */
public class MetaBuilder {
    /**
     * Starts from MetaConfig's interval and is compared against a difference of currentTimeMillis
     * values, so it is in milliseconds.
     */
    private static long interval = MetaConfig.getInstance().interval;

    /**
     * Replaces the interval for every later check; as an int it can hold at most about 24.8 days
     * in milliseconds.
     */
    public static void setInterval(int interval) {
        MetaBuilder.interval = interval;
    }

    public static void sendIfDue(Context context) {
        // Example: last post at 1,000 ms, now 5,000 ms, interval 10,000 gives 4,000 < 10,000, so
        // it returns. With no stored post time the default 0 makes the record due once the clock
        // exceeds the interval.
        if (!MetaConfig.getInstance().isEnabled(context)
                || System.currentTimeMillis() - AgentUtil.getPostTime(context, "meta", 0) < interval) {
            return;
        }
        try {
            JSONObject meta = new JSONObject();
            // Still "" if SessionState.init has not run yet.
            meta.put("sid", SessionState.sessionId);
            meta.put("aid", AgentUtil.getAndroidId(context));
            meta.put("mf", AgentUtil.getManufacturer());
            meta.put("model", AgentUtil.getModel());
            meta.put("product", AgentUtil.getProduct());
            meta.put("osv", AgentUtil.getOsVersion());
            meta.put("res", AgentUtil.getScreenResolution(context));
            meta.put("locale", AgentUtil.getLocale());
            meta.put("country", AgentUtil.getSimCountry(context));
            meta.put("op", AgentUtil.getNetworkOperator(context));
            meta.put("sim_op", AgentUtil.getSimOperator(context));
            meta.put("sim_op_name", AgentUtil.getSimOperatorName(context));
            meta.put("gmsv", AgentUtil.getGmsVersion(context));
            meta.put("referrer", AgentUtil.getReferrer(context));
            meta.put("install_v", SessionState.getInstallVersion());
            meta.put("install_ts", SessionState.getInstallTimestamp(context));
            PayloadSender.sendInBackground(context, "meta", meta.toString());
        } catch (JSONException e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("meta", e.getMessage());
            }
        }
    }
}
