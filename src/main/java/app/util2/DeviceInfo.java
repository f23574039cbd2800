/*
 * Static helpers that read device identifiers and the country code. getDeviceId combines the
 * Android ID and the Wi-Fi MAC address into one MD5 hex string through Md5Util. The other methods
 * fall back to an empty string or the locale's country when a value is missing.
 */
package app.util2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {

    public static String getAndroidId(Context context) {

        if (context == null)
            return "";
        String aid = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return aid != null ? aid : "";
    }

    public static String getSecureAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Prefers the SIM country ISO. A null context, a null or empty ISO, or an exception from the
     * TelephonyManager query all yield the default locale's country instead.
     */
    public static String getCountryCode(Context context) {
        String defaultCode = Locale.getDefault().getCountry();
        if (context == null) {
            return defaultCode;
        }

        try {
            String countryCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getSimCountryIso();
            if (countryCode == null) {
                return defaultCode;
            }
            try {
                if (countryCode.isEmpty()) {
                    return defaultCode;
                }
                return countryCode;
            } catch (Exception e) {
                defaultCode = countryCode;
                return defaultCode;
            }
        } catch (Exception e2) {
            return defaultCode;
        }

    }

    public static String getDeviceId(Context context) {
        try {
            // If both parts are empty, the concatenation is empty and Md5Util returns "", so the
            // result is "" rather than a hash.
            return Md5Util.md5(getAndroidId(context) + getMacAddress(context));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getMacAddress(Context context) {
        // An exception here, such as from a null context, is not caught locally and reaches
        // getDeviceId's catch block.
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info == null) {
            return "";
        }
        return info.getMacAddress();
    }
}
