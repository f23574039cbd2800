/*
 * Uploads one type's bytes to the statistics API and, only when the server answers 200, adds their
 * byte count to that type's day total in SessionState. post builds the query from the type, the
 * device id and the app key.
 */
package app.telemetry.send;

import app.agent.SdkConstants;
import app.analytics.sender.SessionState;

import android.content.Context;

import kk.util.HttpClient;

/**
 * Posts a type's data to the statistics server.
 */
public class TypedSender {

    public static boolean sendData(Context context, byte[] data, String type) {
        boolean success = post(type, data);
        if (success) {
            SessionState.addDayTotal(context, type, data.length);
        }
        return success;
    }

    static boolean post(String type, byte[] data) {
        HttpClient.RequestParams params = SdkConstants.buildParams(type, SessionState.getDeviceId());
        params.put(SdkConstants.appKeyParam, SessionState.appKey);
        return HttpClient.post(SdkConstants.getApiUrl(), params, data) == 200;
    }
}
