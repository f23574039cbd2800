/*
 * Static helpers for a stats agent: they encode and encrypt records for upload, read and write the
 * private META_INFO and post_info preference files, and read connectivity, telephony, build and
 * package details. The only shared state is the cipher and cipherKey pair, which initCipher sets
 * up once it succeeds. Until then, encodePayload in mode 1 and encrypt return null. Most device
 * lookups swallow exceptions and return a default: "" for strings, null for the OS version, and
 * Integer.MIN_VALUE for the network type.
 */
package app.agent;

import kk.util.BlowfishCipher;
import kk.util.RsaEncryptor;
import app.util.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

@SuppressLint({"MissingPermission"})
public class AgentUtil {

    // Set only by initCipher. It is null before that runs or after it fails, and then
    // encodePayload mode 1 and encrypt return null.
    private static BlowfishCipher cipher;
    // The cipher's key after RsaEncryptor encrypts it with a public key. It is null under the same
    // conditions as cipher.
    public static byte[] cipherKey;

    // Each call generates a fresh key and replaces the earlier pair, so data encrypted before a
    // second call no longer matches cipherKey. Any Throwable from key generation or RSA clears
    // both fields, so a half-initialised pair is never left behind.
    public static void initCipher() {
        try {
            cipher = new BlowfishCipher();
            cipher.setKeySize(SdkConstants.cipherKeySize);
            cipher.generateKey();
            cipher.getEncodedKey();

            cipherKey = RsaEncryptor.encryptWithPublicKey(cipher.getEncodedKey());
        } catch (Throwable t) {
            cipher = null;
            cipherKey = null;
        }
    }

    // Requires the INTERNET permission for this package. Without it, or on any exception, the
    // result is false and an error is logged.
    public static boolean isNetworkAvailable(final Context context) {
        try {
            if (hasPermission(context, Manifest.permission.INTERNET)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network this is null, which counts as unavailable.
                return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            }

            if (isLoggable("AgentService")) {
                Log.e("AgentService", "The permission 'android.permission.INTERNET' is not granted");
            }
        } catch (Exception e) {
            Log.e("AgentService", "Error occurred in isNetworkAvailable()!", e);
        }
        return false;
    }

    // True only when the active network is connected and of type TYPE_WIFI. The check is gated on
    // ACCESS_WIFI_STATE and returns false when that permission is missing or a lookup throws.
    public static boolean isWifiActive(Context context) {
        // This line sits outside the try, so context must be non-null.
        context = context.getApplicationContext();
        try {
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                final ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
            }
            if (isLoggable("AgentService")) {
                Log.e("AgentService", "The permission `android.permission.ACCESS_WIFI_STATE` is not granted");
            }
        } catch (Exception e) {
            if (isLoggable("AgentService")) {
                Log.e("AgentService", "Error occurred in isWiFiActive()", e);
            }
        }

        return false;
    }


    public static void logVerbose(String content) {
        Log.v("AgentService", content);
    }

    // Prints only when isDebugLoggable is true. logDetail produces exactly the same output.
    public static void logTag(String tag, String text) {
        if (AgentUtil.isDebugLoggable()) {
            logVerbose("=====stats-agent======>\t" + tag + "\t" + text);
        }
    }

    public static void logDetail(String tag, String text) {
        if (AgentUtil.isDebugLoggable()) {
            logVerbose("=====stats-agent======>\t" + tag + "\t" + text);
        }
    }

    // Turns one record into bytes, in a form chosen by encodeMode. Mode 2 gives XOR-masked UTF-8,
    // mode 1 gives a length-prefixed cipher block, and any other value gives plain UTF-8. Every
    // form adds SdkConstants.recordSeparator before any masking or encryption. Returns null if
    // UTF-8 is unsupported, or in mode 1 if there is no cipher or the ciphertext is too long.
    public static byte[] encodePayload(String data, int encodeMode) {
        try {
            if (encodeMode == 2) {
                byte[] dataBytes = data.getBytes("UTF8");
                byte[] recordSeparatorBytes = SdkConstants.recordSeparator.getBytes("UTF8");

                byte[] result = new byte[dataBytes.length + recordSeparatorBytes.length];
                System.arraycopy(dataBytes, 0, result, 0, dataBytes.length);
                System.arraycopy(recordSeparatorBytes, 0, result, dataBytes.length, recordSeparatorBytes.length);

                // The mask comes from the total length, separator included. For example, "abc"
                // plus "\n" is 4 bytes, so k is 4 and each byte is XORed with 4. XOR keeps the
                // length, so k can be recomputed from the received bytes and applied again to
                // restore the text. A length that is a multiple of 128 gives k = 0 and leaves the
                // bytes as they are.
                int k = result.length % 128;
                // xor
                for (int i = 0; i < result.length; i++) {
                    result[i] = (byte) (result[i] ^ k);
                }
                return result;
            }


            if (encodeMode == 1) {
                if (cipher == null) {
                    return null;
                }

                // The separator is appended before encryption, so it ends up inside the
                // ciphertext.
                byte[] dataBytes = cipher.encrypt((data + SdkConstants.recordSeparator).getBytes("UTF8"));
                // A signed short holds at most 32767. A 40000-byte block casts to -25536, which
                // differs from the real length, so the method returns null rather than writing a
                // wrong prefix.
                short length = (short) (dataBytes.length);
                if (length != dataBytes.length) {
                    return null;
                }
                // The buffer is sized exactly: a 2-byte big-endian length (ByteBuffer's default
                // order) followed by the ciphertext, so array() returns the whole record.
                byte[] lengthBytes = new byte[length + 2];

                ByteBuffer dbuf = ByteBuffer.wrap(lengthBytes);
                dbuf.putShort(length);
                dbuf.put(dataBytes);
                return dbuf.array();
            }

            // UTF8
            return (data + SdkConstants.recordSeparator).getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            if (isDebugLoggable()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // Raw encryption with the shared cipher, with no separator or length prefix. Returns null
    // until initCipher succeeds.
    public static byte[] encrypt(byte[] data) {
        if (cipher == null) {
            return null;
        }
        return cipher.encrypt(data);
    }

    // META_INFO is the private preference file that every meta getter and setter here shares.
    // apply writes to disk asynchronously, but a read from the same process sees the new value at
    // once.
    public static void saveMetaBoolean(Context context, boolean metaPara, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        edit.putBoolean(metaKey, metaPara);
        edit.apply();
    }

    // Stored under KK_APP_VERSION, the key getLastAppVersion reads. getFirstInstallInfo treats its
    // absence as a new install.
    public static void saveAppVersion(Context context, String appVersion) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        edit.putString("KK_APP_VERSION", appVersion);
        edit.apply();
    }

    // A null version skips the write, leaving both keys unset.
    private static void saveFirstInstall(Context context, String appFirstInstallVersion, String ts) {
        if (appFirstInstallVersion == null) {
            return;
        }
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        edit.putString("first_install_appversion", appFirstInstallVersion);
        edit.putString("first_install_ts", ts);
        edit.apply();
    }

    public static void saveMetaInt(Context context, int metaPara, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        edit.putInt(metaKey, metaPara);
        edit.apply();
    }

    public static void saveMetaLong(Context context, long metaPara, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        edit.putLong(metaKey, metaPara);
        edit.apply();
    }

    // Maps a table name to its key in the separate post_info file, and this mapping must stay
    // identical to getPostTime's. Any name outside the list keeps the initial key, so all such
    // names read and write one shared entry.
    public static void savePostTime(Context context, String tableName, long time) {
        SharedPreferences metaPreferences = context.getSharedPreferences("post_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = metaPreferences.edit();
        String key = "";
        switch (tableName) {
            case "operate":
                key = "post_operate_time";
                break;
            case "app":
                key = "post_meta_time_app";
                break;
            case "meta":
                key = "post_meta_time";
                break;
            case "ad":
                key = "post_ad_time";
                break;
            case "coredata":
                key = "post_core_data_time";
                break;
            case "word":
                key = "post_word_time";
                break;
            case "keyboard":
                key = "post_meta_time_keyboard";
                break;
            case "last_failed_filed":
                key = "post_last_failed_file";
                break;
        }

        edit.putLong(key, time);
        edit.apply();
    }

    // Every debug-only log in this class checks this first.
    public static boolean isDebugLoggable() {
        return Log.isLoggable("AgentService", Log.VERBOSE);
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    // Returns true at the first null argument, and false when no arguments are given.
    public static boolean anyNull(Object... vararg) {
        for (Object o : vararg) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    // Checks the permission against this app's own package name. Any exception is printed and
    // treated as not granted.
    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // The raw ANDROID_ID is passed through StringUtils.encode before it is returned.
    public static String getAndroidId(Context context) {
        return StringUtils.encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    // Falls back to the default when the key is absent, or when getBoolean throws because the key
    // holds another type.
    public static boolean getMetaBoolean(Context context, boolean defaultValueBool, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        boolean result;
        try {
            result = metaPreferences.getBoolean(metaKey, defaultValueBool);
        } catch (Exception ignored) {
            result = defaultValueBool;
        }
        return result;
    }

    // Returns {first version, install time as epoch millis text}. If either stored value is
    // missing and no app version has ever been saved, the call counts as a new install: it saves
    // the current time and currentAppVersion and returns them. Otherwise the stored values are
    // returned as they are, so either element may be null. Running saveAppVersion before the first
    // call here makes a fresh install look like an existing user.
    public static String[] getFirstInstallInfo(Context context, String currentAppVersion) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);

        String versionName = metaPreferences.getString("first_install_appversion", null);
        String installTime = metaPreferences.getString("first_install_ts", null);

        if (versionName == null || installTime == null) {
            if (getLastAppVersion(context).equals("")) {
                installTime = String.valueOf(System.currentTimeMillis());
                versionName = currentAppVersion;
                saveFirstInstall(context, versionName, installTime);

                if (isDebugLoggable()) {
                    logDetail("FirstInstall New User", "First Version:" + versionName + ",Install ts:" + installTime + ",LasAppVersion:" + getLastAppVersion(context));
                }
            } else {
                // an earlier version ran before: keep the stored values, even if missing
                if (isDebugLoggable()) {
                    logDetail("FirstInstall Old User", "First Version:" + versionName + ",Install ts:" + installTime + ",LasAppVersion:" + getLastAppVersion(context));
                }

            }
        } else {
            if (isDebugLoggable()) {
                logDetail("FirstInstall Old User", "First Version:" + versionName + ",Install ts:" + installTime + ",LasAppVersion:" + getLastAppVersion(context));
            }
        }
        String[] ret = new String[2];
        ret[0] = versionName;
        ret[1] = installTime;

        return ret;

    }

    // versionName of the Google Play services package. Returns "" when the package is absent or
    // the lookup throws; versionName itself may also be null.
    public static String getGmsVersion(Context context) {
        PackageInfo gmsPackageInfo;
        String versionName = "";
        try {
            gmsPackageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            versionName = gmsPackageInfo.versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }

    // Same fallback rule as getMetaBoolean, for ints.
    public static int getMetaInt(Context context, int defaultValueInt, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        int result;
        try {
            result = metaPreferences.getInt(metaKey, defaultValueInt);
        } catch (Exception ignored) {
            result = defaultValueInt;
        }
        return result;
    }

    // Language and country joined by an underscore, for example en_US. An empty country gives a
    // form such as "en_".
    public static String getLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    // Returns "" when no version has been saved, and getFirstInstallInfo relies on that default.
    public static String getLastAppVersion(Context context) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        return metaPreferences.getString("KK_APP_VERSION", "");
    }

    // Uses the same table-to-key mapping as savePostTime. Returns the default when the key is
    // missing or holds a non-long.
    public static long getPostTime(Context context, String tableName, long defaultValueLong) {
        SharedPreferences metaPreferences = context.getSharedPreferences("post_info", Context.MODE_PRIVATE);
        long result;
        String key = "";
        switch (tableName) {
            case "operate":
                key = "post_operate_time";
                break;
            case "app":
                key = "post_meta_time_app";
                break;
            case "meta":
                key = "post_meta_time";
                break;
            case "ad":
                key = "post_ad_time";
                break;
            case "coredata":
                key = "post_core_data_time";
                break;
            case "word":
                key = "post_word_time";
                break;
            case "keyboard":
                key = "post_meta_time_keyboard";
                break;
            case "last_failed_filed":
                key = "post_last_failed_file";
                break;
        }

        try {
            result = metaPreferences.getLong(key, defaultValueLong);
        } catch (Exception ignored) {
            result = defaultValueLong;
        }
        return result;
    }

    // Same fallback rule as getMetaBoolean, for longs.
    public static long getMetaLong(Context context, long defaultValueLong, String metaKey) {
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        long result;
        try {
            result = metaPreferences.getLong(metaKey, defaultValueLong);
        } catch (Exception ignored) {
            result = defaultValueLong;
        }
        return result;
    }

    // Like the other Build getters, it returns "" if reading the field throws.
    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception ignored) {
        }
        return "";
    }

    // A null context or an exception gives the default locale's country. A null SIM ISO code gives
    // "", and otherwise the SIM ISO code is returned in lower case, for example "us".
    public static String getSimCountry(Context context) {
        if (context == null) {
            return Locale.getDefault().getCountry();
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimCountryIso() == null) {
                return "";
            }
            return telephonyManager.getSimCountryIso().toLowerCase();
        } catch (Exception ignored) {
        }
        return Locale.getDefault().getCountry();
    }

    // Returns whatever TelephonyManager reports for the registered network, or "" if the lookup or
    // call throws.
    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperator();
        } catch (Exception ignored) {
        }

        return "";
    }

    // Returns the ConnectivityManager type constant of a connected active network, for example
    // TYPE_WIFI. Integer.MIN_VALUE covers no connection, a missing ACCESS_WIFI_STATE permission,
    // and any exception.
    public static int getNetworkType(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                final ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    return ni.getType();
                } else {
                    return Integer.MIN_VALUE;
                }
            } else {
                if (isDebugLoggable()) {
                    logTag("lost permission", "lost--->android.permission.ACCESS_WIFI_STATE");
                }
                return Integer.MIN_VALUE;
            }
        } catch (Exception e) {
            if (isDebugLoggable()) {
                logTag("getNetworkType", e.getMessage());
            }
        }
        return Integer.MIN_VALUE;

    }

    // Unlike the other Build getters, failure here yields null rather than "".
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getProduct() {
        try {
            return Build.PRODUCT;
        } catch (Exception ignored) {
        }
        return "";
    }

    // Reads REFERRER from META_INFO and turns a missing value into "".
    public static String getReferrer(Context context) {
        String ret = null;
        SharedPreferences metaPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        ret = metaPreferences.getString("REFERRER", null);
        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    // Pixel width and height of the default display, for example "1080x2340". Returns "" if the
    // window service or display lookup throws.
    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics metric = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
            return metric.widthPixels + "x" + metric.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Reports the SIM operator code only while the SIM state is READY; otherwise, or on error, it
    // returns "".
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return telephonyManager.getSimOperator();
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    // Same READY check as getSimOperator, and a null operator name also maps to "".
    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && telephonyManager.getSimOperatorName() != null) ?
                    telephonyManager.getSimOperatorName() :
                    "";
        } catch (Exception ignored) {
        }

        return "";
    }

    // Fixed version string of this agent, not of the host app.
    public static String getSdkVersion() {
        return "7.3.0.0";
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Epoch millis as decimal text, the same format getFirstInstallInfo stores.
    public static String currentTimeString() {
        return String.valueOf(currentTimeMillis());
    }

    // Returns {versionName, versionCode} as strings. Both start as "", so a null context or a
    // failed lookup yields two empty strings. A null versionName leaves the first element empty
    // while the code is still filled.
    public static String[] getAppVersionInfo(Context context) {
        String[] aRet = new String[2]; // verName, verCode
        aRet[0] = "";
        aRet[1] = "";

        try {
            if (null == context) {
                return aRet;
            }
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if (null != packInfo.versionName) {
                aRet[0] = packInfo.versionName;
            }

            aRet[1] = String.valueOf(packInfo.versionCode);
        } catch (Exception e) {
            if (AgentUtil.isDebugLoggable()) {
                logTag("Agent", "Exception" + e.getMessage());
            }
        }
        return aRet;
    }


}
