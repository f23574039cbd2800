/*
 * Returns a country code for the device, preferring the SIM card's country from the telephony
 * service over the default locale's country.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryHelper {

    public static String getCountryCode(Context context) {
        // fall back to the locale country when no SIM country is available
        String countryCode = Locale.getDefault().getCountry();
        if (context != null) {
            // Any failure, including a missing telephony service, is swallowed, so the locale
            // country is returned instead.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCardCountryCode = tm.getSimCountryIso();//sim卡国家编码
                if (simCardCountryCode != null && !simCardCountryCode.isEmpty()) {
                    countryCode = simCardCountryCode;
                }
            } catch (Exception e) {
            }
        }
        return countryCode;
    }
}
