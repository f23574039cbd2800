package kk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import lib.sdk.prefs.SpHelper;

public class DeviceIdProvider {
    private static String deviceId = null;

    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SpHelper.getString(context, "pref_device_id", null);
        }
        if (TextUtils.isEmpty(deviceId)) {
            String uuid = UUID.randomUUID().toString();
            deviceId = uuid.replace("-", "");
            SpHelper.putString(context, "pref_device_id", deviceId);
        }
        return deviceId;
    }
}
