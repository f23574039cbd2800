package app.upload;

import app.agent.AgentUtil;
import app.analytics.sender.SessionState;
import app.config.EventConfig;

import android.content.Context;

public class ReportHelper {

    // a type's data went past its daily size threshold and was dropped: noted once a day
    public static void checkOverflow(String type, Context context) {
        String key = "word".equals(type) ? "DAY_WORD_OVER_FLOW" : "DAY_EVENT_OVER_FLOW";
        if (!AgentUtil.getMetaBoolean(context, false, key)) {
            AgentUtil.saveMetaBoolean(context, true, key);
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("overflow", type + " passed its daily size threshold");
            }
        }
    }

    // the event config's sampling of an id ("id:n"): one device in n reports it; 0 none, no entry all
    public static boolean shouldSample(String id) {
        Integer rate = EventConfig.getInstance().samplingMap.get(id);
        if (rate == null) {
            return true;
        }
        if (rate <= 0) {
            return false;
        }
        return Math.abs((SessionState.getDeviceId() + id).hashCode() % rate) == 0;
    }
}
