package app.upload;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.analytics.sender.MetaBuilder;
import app.analytics.sender.PayloadBuilder;
import app.analytics.sender.SessionState;
import app.cache.io.CacheFileManager;
import app.cache.io.ConfigFetcher;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureManager;
import app.config.MetaConfig;
import app.config.WordConfig;
import app.telemetry.send.PayloadSender;

import android.content.Context;
import android.os.Bundle;

/**
 * The statistics SDK behind AnalyticsManager: {@link #start} starts it, {@link #logOperate} records events.
 */
public class AnalyticsAgent {

    /**
     * Starts the SDK, from Application.onCreate: the app's key and state, the record key, the stored
     * configs and features, then in the background the config from the server and the files left to send.
     */
    public static void start(Context context, String appKey) {
        // The application context is kept instead of the given one, which may be an activity.
        Context appContext = context.getApplicationContext();
        SessionState.appKey = appKey;
        SessionState.init(appContext);
        AgentUtil.initCipher();
        DataConfig.getInstance().load(appContext);
        AdConfig.getInstance().load(appContext);
        ErrorConfig.getInstance().load(appContext);
        MetaConfig.getInstance().load(appContext);
        EventConfig.getInstance().load(appContext);
        WordConfig.getInstance().load(appContext);
        AbConfig.getInstance().load(appContext);
        CoreConfig.getInstance().load(appContext);
        FeatureManager.getInstance().refresh(appContext);
        // Per the tests, "normal" asks the server only once the long interval since the last
        // request has passed; "force" always asks.
        ConfigFetcher.fetchConfigAsync(appContext, "normal");
        // Sends whatever each of these six report types left in cache files on earlier runs.
        for (String type : new String[]{"operate", "word", "meta", "error", "ad", "coredata"}) {
            CacheFileManager.sendCacheFilesAsync(appContext, type);
        }
        MetaBuilder.sendIfDue(appContext);
    }

    // an event: saved as an operate record, sent at once when real-time
    public void logOperate(String layout, String item, String opertype, Bundle extra) {
        Context context = SessionState.getContext();
        String data = PayloadBuilder.buildOperatePayload(context, SessionState.sessionId, layout, item, opertype, extra);
        // In debug the record is posted at once as plain text and never stored.
        if (SdkConstants.debug) {
            PayloadSender.postPayloadInBackground("operate", data, null);
        } else if (extra != null && "1".equals(extra.getString("realtime_event"))) {
            PayloadSender.sendInBackground(context, "operate", data);
        } else {
            PayloadSender.saveToFileInBackground(context, "operate", data);
        }
    }
}
