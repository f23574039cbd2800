/*
 * Builds event parameter bundles and passes each event to an optional listener and then to an
 * AnalyticsAgent. Events from logEventWithPackage get the package name under "p" and a source when
 * one is set; logRealtimeEvent adds a realtime flag instead. Language, time zone and current time
 * are added after the listener has run, so only the agent receives them. A single instance is
 * created by init and read back through getInstance.
 */
package app.analytics;

import app.upload.AnalyticsAgent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AnalyticsManager {

    private static final String KB_LANG = "kb_lang";
    private static final String KB_CURRENT_TIME = "kb_current_time";
    private static final String KB_TIME_ZONE = "kb_time_zone";

    /**
     * Starts as the literal text "null", which is what kb_lang then carries.
     */
    private String language = "null";
    private Context appContext;
    private AnalyticsAgent eventLogger;
    private EventListener listener;

    /**
     * Static and empty by default; an empty value adds no "source" parameter.
     */
    private static String sourceName = "";
    private String productId;

    private static volatile AnalyticsManager instance;

    private final Map<String, Long> lastEventTimes = new HashMap<>();

    private AnalyticsManager(Context context, AnalyticsAgent eventLogger, EventListener listener) {
        this.eventLogger = eventLogger;
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        this.productId = this.appContext.getPackageName();
    }

    private void addCommonParams(Bundle bundle) {
        bundle.putString(KB_LANG, language);
        // The raw offset excludes daylight saving and truncates to whole hours: UTC+5:30 is
        // 19800000 ms, sent as "5".
        long timeZone = TimeUnit.HOURS.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS);
        bundle.putString(KB_TIME_ZONE, String.valueOf(timeZone));
        // Sent as Unix time in seconds.
        bundle.putString(KB_CURRENT_TIME, String.valueOf(System.currentTimeMillis() / 1000L));
    }

    /**
     * 初始化 AnalyticsManager，用于日志收集的统计
     *
     * @param context  application context
     * @param eventLog event log implementation
     * @param listener event listener
     */
    public static AnalyticsManager init(Context context, AnalyticsAgent eventLog, EventListener listener) {
        // Double-checked locking on the volatile field creates one instance; later calls ignore
        // their arguments and return the first instance.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager(context, eventLog, listener);
                }
            }
        }
        return instance;
    }

    /**
     * 获取 AnalyticsManager 实例
     *
     * @return AnalyticsManager 实例，有可能是 null。
     */
    public static AnalyticsManager getInstance() {
        // Null until init has run.
        return instance;
    }

    public static EventParams createParams() {
        return new EventParams();
    }

    public static class EventParams {
        private Bundle bundle;

        public EventParams() {
            bundle = new Bundle();
        }

        public boolean has(final String key) {
            return bundle.containsKey(key);
        }

        public EventParams put(final String key, final String string) {
            bundle.putString(key, string);
            return this;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "bundle=" + bundle +
                    '}';
        }
    }

    public Bundle notifyListener(String category, String event, Bundle bundle) {
        // A null bundle becomes an empty one, which is returned so callers can keep filling it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (listener != null) {
            listener.onEvent(category, event, bundle);
        }
        return bundle;
    }

    public interface EventListener {
        /**
         * 事件监听
         *
         * @param category 事件类别
         * @param event    事件
         * @param bundle   事件包含的数据
         */
        void onEvent(String category, String event, Bundle bundle);
    }

    /**
     * The listener gets the same Bundle object before the common fields are added, so its changes
     * reach the agent.
     */
    public void logEventInternal(final Context context, final String category, final String eventAction,
                                 final String hiddenEventLabel, EventParams extra) {
        if (extra == null) {
            extra = createParams();
        }

        setSourceParams(extra);
        notifyListener(category, eventAction, extra.bundle);
        addCommonParams(extra.bundle);
        eventLogger.logOperate(category, eventAction, hiddenEventLabel, extra.bundle);
    }

    public void logEvent(final Context context, final String category, final String eventAction,
                         final String hiddenEventLabel) {
        logEventWithPackage(context, category, eventAction, hiddenEventLabel, null);
    }

    public void logEventWithPackage(final Context context, final String category, final String eventAction,
                         final String hiddenEventLabel, EventParams extra) {
        // With no package name the event is dropped entirely.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (extra == null) {
            extra = createParams();
        }
        // Overwrites any "p" value the caller set.
        extra.put("p", productId);
        logEventInternal(context, category, eventAction, hiddenEventLabel, extra);
    }

    private void setSourceParams(EventParams extra) {
        if (!extra.has("source") && !TextUtils.isEmpty(sourceName)) {
            extra.put("source", sourceName);
        }
    }

    /**
     * Unlike the other log paths, no "source" or "p" is added here.
     */
    public void logRealtimeEvent(String category, String event, String label, EventParams extra) {
        if (extra == null) {
            extra = createParams();
        }
        extra.put("realtime_event", "1");
        notifyListener(category, event, extra.bundle);
        addCommonParams(extra.bundle);
        eventLogger.logOperate(category, event, label, extra.bundle);
    }
}
