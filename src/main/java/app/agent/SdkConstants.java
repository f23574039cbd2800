/*
 * Global agent settings kept as public mutable statics, which other classes read and may overwrite
 * at runtime. debug chooses the upload interval, and useOemHost chooses which host pair the
 * strategy and upload URLs use. normalizeType accepts a fixed set of record types. buildParams
 * adds a type parameter only for those types and always adds the duid.
 */
package app.agent;

import kk.util.HttpClient;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SdkConstants {

    public static boolean debug = false;
    public static int batchSize = 1000;
    public static String recordSeparator = "\n"; // record separator

    public static boolean enabled = true;
    public static boolean useOemHost = false; //是否使用OEM Url

    public static String appKeyParam = "app_key";
    public static String duidParam = "duid";
    /**
     * 40960 bytes is 40 KiB, smaller than cacheSizeLimit's 51200 bytes.
     */
    public static int fileSizeLimit = 40960;
    public static int cacheSizeLimit = 50 * 1024;
    public static long dataExpireMillis = 172800000L; // 2 day
    /**
     * Key size that AgentUtil.initCipher passes to the cipher.
     */
    public static int cipherKeySize = 128;
    public static Set<String> pendingKeys = new HashSet<String>();
    public static int failCount = 0;

    public static long getPostIntervalMillis() {
        return debug ? 300000L : 43200000L; // 5 min vs 12 hours
    }

    public static String getStrategyUrl() {
        return (useOemHost) ?
                "https://oemapi.stats-host.example/api/getStatisticStrategy" :
                "https://api.stats-host.example/api/getStatisticStrategy";
    }

    public static String getApiUrl() {
        return useOemHost ?
                "https://oem.stats-host.example/api.php" :
                "https://dc.stats-host.example/api.php";
    }

    /**
     * Returns the type unchanged only for the six listed names; any other name gives null.
     */
    public static String normalizeType(String type) {
        switch (type) {
            case "ad":
            case "meta":
            case "word":
            case "error":
            case "coredata":
            case "operate":
                return type;
            default:
                return null;
        }
    }

    /**
     * The type parameter is added only when normalizeType accepts it. duid is always put under
     * duidParam, even when the type is rejected.
     */
    public static HttpClient.RequestParams buildParams(String type, String duid) {
        HttpClient.RequestParams httpParams = new HttpClient.RequestParams();
        type = normalizeType(type);
        if (!TextUtils.isEmpty(type)) {
            httpParams.put("type", type);
        }
        httpParams.put(duidParam, duid);
        return httpParams;
    }
}
