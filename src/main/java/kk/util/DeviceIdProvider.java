/*
 * Returns a per-install device id: the cached static value, else the one stored in preferences,
 * else a new random UUID with its dashes removed, which is saved and reused. Synchronization keeps
 * concurrent first calls from creating two ids.
 */
package kk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import data.store.prefs.util.PreferenceUtils;

public class DeviceIdProvider {
    private static String deviceId = null;

    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PreferenceUtils.getString(context, "pref_device_id", null);
        }
        if (TextUtils.isEmpty(deviceId)) {
            String uuid = UUID.randomUUID().toString();
            deviceId = uuid.replace("-", "");
            PreferenceUtils.putString(context, "pref_device_id", deviceId);
        }
        return deviceId;
    }
}
