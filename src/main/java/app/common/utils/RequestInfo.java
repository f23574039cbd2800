package app.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.keyboard.source.ThemeKeyboardSource;
import app.util2.Md5Util;
import app.util2.PackageUtils;

/**
 * What the theme store is told about the requesting app: the sign query parameter and the User-Agent.
 */
public class RequestInfo {

    public static String getSign(Context context) {
        String signature = "";
        try {
            signature = ThemeKeyboardSource.getSignatureMd5(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES));
        } catch (Exception e) {
            // signed with nothing to show: the package alone
        }
        return Md5Util.md5(context.getPackageName() + signature);
    }

    public static String getUserAgent(Context context) {
        return context.getPackageName() + "/" + PackageUtils.getAppVersionCode(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
