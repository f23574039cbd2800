package app.analytics.sender;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records the SDK saves and sends, one JSON line each.
 */
public class PayloadBuilder {

    /**
     * An operate record. Events carry the session id; the private stats carry an id not tied to the device.
     */
    public static String buildOperatePayload(Context context, String sessionId, String layout, String item,
                                             String opertype, Bundle extra) {
        // Returns null when a field cannot be put as JSON, so callers must handle a null line.
        try {
            JSONObject record = new JSONObject();
            record.put("sid", sessionId);
            record.put("layout", layout);
            record.put("item", item);
            record.put("opertype", opertype);
            record.put("ts", System.currentTimeMillis());
            JSONObject extraJson = new JSONObject();
            if (extra != null) {
                // Each extra value is stored as its String.valueOf form, so numbers become strings
                // and null becomes "null". A null bundle gives an empty extra object.
                for (String key : extra.keySet()) {
                    extraJson.put(key, String.valueOf(extra.get(key)));
                }
            }
            record.put("extra", extraJson);
            return record.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An error record: where it was raised, its stack trace, and whether the SDK raised it ("1").
     */
    public static String buildErrorPayload(Context context, String stacktrace, String source, String sdkError) {
        // Takes the global session id, not one passed in, so it holds the initial value until
        // SessionState.init has run.
        try {
            JSONObject record = new JSONObject();
            record.put("sid", SessionState.sessionId);
            record.put("source", source);
            record.put("stack", stacktrace);
            record.put("sdk", sdkError);
            record.put("ts", System.currentTimeMillis());
            return record.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
