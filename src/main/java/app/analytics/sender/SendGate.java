package app.analytics.sender;

import app.agent.AgentUtil;
import app.agent.PackOptions;
import app.agent.SdkConstants;
import app.config.EventConfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Per type: whether the last send emptied its files (enabled) and whether files wait (count).
 * A type whose last send went through is sent again when its records reach the event config's
 * lines or its upload interval has passed; after a failed send it waits for the next start.
 */
public class SendGate {
    /**
     * One options object per type, made on first use. get is only reached from the synchronized
     * methods.
     */
    private static final Map<String, PackOptions> options = new HashMap<>();

    private static PackOptions get(String type) {
        PackOptions packOptions = options.get(type);
        if (packOptions == null) {
            packOptions = new PackOptions();
            options.put(type, packOptions);
        }
        return packOptions;
    }

    /**
     * Swaps in a fresh options object instead of changing the one already stored.
     */
    public static synchronized void resetType(String type) {
        options.put(type, new PackOptions());
    }

    public static synchronized void setTypeEnabled(String type, boolean enabled) {
        get(type).setEnabled(enabled);
    }

    public static synchronized void setTypeLimit(String type, int count) {
        get(type).setCount(count);
    }

    public static synchronized boolean isDue(Context context, String type) {
        PackOptions packOptions = get(type);
        if (!packOptions.enabled || packOptions.count == 0) {
            return false;
        }
        // Other types ignore the record count, since lines is Integer.MAX_VALUE. They go by the
        // SDK post interval alone.
        boolean operate = "operate".equals(type);
        long interval = operate ? EventConfig.getInstance().interval : SdkConstants.getPostIntervalMillis();
        int lines = operate ? EventConfig.getInstance().lines : Integer.MAX_VALUE;
        return SessionState.getCount(type) >= lines
                || System.currentTimeMillis() - AgentUtil.getPostTime(context, type, 0) >= interval;
    }
}
