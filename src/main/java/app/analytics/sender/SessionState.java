/*
 * Holds the sending side's process-wide state in static fields: the app key, device id and the md5
 * session id built from them, the app version pair and first-install version, the current
 * cache-file id and record count per type, and day totals kept through AgentUtil's meta store.
 * init must run before the getters that read the context, versions or device id, which otherwise
 * give "", null or 0. File ids and counts live only in memory and are guarded by the class lock.
 * isEnabled and writeHeader combine these values with the per-type configs when a type is sent or
 * a file is begun.
 */
package app.analytics.sender;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.config.AdConfig;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.MetaConfig;
import app.config.WordConfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import kk.util.DeviceIdProvider;
import kk.util.Md5Util;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's state: who sends (app key, device), what runs (app version, first install),
 * the current cache file of each type, the day counters and the per-type switches.
 */
public class SessionState {
    /**
     * 86,400,000 milliseconds.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    // the app key
    public static String appKey = "";
    // this app on this device: md5(app key + device id); salts the signed requests
    public static String sessionId = "";
    // the version name the app was first installed with
    public static String installVersion;

    /**
     * Set by init; the day and fetch-time getters return 0 while it is still null.
     */
    private static Context appContext;
    private static String versionName = "";
    private static String versionCode = "";
    private static String deviceId = "";

    /**
     * Type to current cache-file id, a millisecond timestamp as text; an entry stays until
     * rotateIfNeeded drops it.
     */
    private static final Map<String, String> fileIds = new HashMap<>();
    /**
     * Type to records counted since the last send, read by SendGate.isDue; a type never set counts
     * as 0.
     */
    private static final Map<String, Integer> counts = new HashMap<>();

    /**
     * appKey must be set before this call, because sessionId hashes whatever it holds at that
     * moment; calling init again after changing appKey yields a new session id.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        String[] version = AgentUtil.getAppVersionInfo(appContext);
        versionName = version[0];
        versionCode = version[1];
        // Reads the first-install entry before saveAppVersion stores the current version name.
        installVersion = AgentUtil.getFirstInstallInfo(appContext, versionName)[0];
        AgentUtil.saveAppVersion(appContext, versionName);
        deviceId = DeviceIdProvider.getDeviceId(appContext);
        // md5 of the key text directly followed by the device id, so it only stays stable while
        // both inputs do.
        sessionId = Md5Util.md5(appKey + deviceId);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getInstallVersion() {
        return installVersion;
    }

    /**
     * Element 1 of the first-install info, where init keeps element 0; it passes the version name
     * init stored, which is "" before init.
     */
    public static String getInstallTimestamp(Context context) {
        return AgentUtil.getFirstInstallInfo(context, versionName)[1];
    }

    public static long getFetchConfigTime() {
        return appContext == null ? 0 : AgentUtil.getMetaLong(appContext, 0, "fetch_config_ts");
    }

    public static long getDayDataStart() {
        return appContext == null ? 0 : AgentUtil.getMetaLong(appContext, 0, "DAY_DATA_START");
    }

    public static int getDayEventTotal() {
        return appContext == null ? 0 : AgentUtil.getMetaInt(appContext, 0, "DAY_EVENT_DATA_TOTAL");
    }

    public static int getDayWordTotal() {
        return appContext == null ? 0 : AgentUtil.getMetaInt(appContext, 0, "DAY_WORD_DATA_TOTAL");
    }

    // counts the bytes sent today, in all and for events and words
    public static void addDayTotal(Context context, String type, int size) {
        // Every type adds to the overall day total; only operate and word also add to their own
        // keys. Example: an operate size of 300 with totals 1,000 and 200 leaves 1,300 and 500.
        AgentUtil.saveMetaInt(context, AgentUtil.getMetaInt(context, 0, "DAY_DATA_TOTAL") + size, "DAY_DATA_TOTAL");
        String key = "operate".equals(type) ? "DAY_EVENT_DATA_TOTAL" : "word".equals(type) ? "DAY_WORD_DATA_TOTAL" : null;
        if (key != null) {
            AgentUtil.saveMetaInt(context, AgentUtil.getMetaInt(context, 0, key) + size, key);
        }
    }

    // the current cache file of a type is named after the time it was begun
    public static synchronized String getOrCreateId(String type) {
        String id = fileIds.get(type);
        // Only the first call for a type picks a timestamp; later calls reuse it, so records keep
        // going into one file until rotation.
        if (id == null) {
            id = String.valueOf(System.currentTimeMillis());
            fileIds.put(type, id);
        }
        return id;
    }

    public static synchronized void rotateIfNeeded(String type, long length) {
        // Once the file reaches fileSizeLimit bytes the id is dropped, and the next getOrCreateId
        // begins a new file named with the time of that call.
        if (length >= SdkConstants.fileSizeLimit) {
            fileIds.remove(type);
        }
    }

    // records saved since the type was last sent
    public static synchronized int getCount(String type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public static synchronized void setCount(String type, int count) {
        counts.put(type, count);
    }

    // a type may be sent when data is on and the network its config asks for (env net 1: wifi) is there
    public static boolean isEnabled(Context context, String type) {
        // With data off, every type is refused before any network check.
        if (!DataConfig.getInstance().isEnabled(context)) {
            return false;
        }
        int net;
        switch (type) {
            case "operate":
                net = EventConfig.getInstance().getNet();
                break;
            case "word":
                net = WordConfig.getInstance().getEnvNet();
                break;
            case "meta":
                net = MetaConfig.getInstance().getEnvNet();
                break;
            case "error":
                net = ErrorConfig.getInstance().getNet();
                break;
            case "ad":
                net = AdConfig.getInstance().getNet();
                break;
            case "coredata":
                net = CoreConfig.getInstance().getNet();
                break;
            // Unknown types get 0, which is not TYPE_WIFI (1), so they pass on any network.
            default:
                net = 0;
        }
        // Only a net value equal to TYPE_WIFI requires active wifi; any other value allows any
        // connection.
        return net != ConnectivityManager.TYPE_WIFI || AgentUtil.isWifiActive(context);
    }

    // the head of each cache file: a length-prefixed JSON naming the sender and holding the record key
    public static boolean writeHeader(OutputStream out, String type, byte[] key) {
        // A null key falls back to AgentUtil.cipherKey; if that is null as well, nothing is
        // written and false is returned.
        if (key == null) {
            key = AgentUtil.cipherKey;
        }
        if (key == null) {
            return false;
        }
        try {
            JSONObject header = new JSONObject();
            header.put(SdkConstants.appKeyParam, appKey);
            header.put(SdkConstants.duidParam, deviceId);
            header.put("type", type);
            header.put("appv", versionName);
            header.put("appvc", versionCode);
            header.put("sdkv", AgentUtil.getSdkVersion());
            header.put("key", Base64.encodeToString(key, Base64.NO_WRAP));
            // Example: a 120-byte JSON gives a 122-byte buffer whose first two bytes are 0x00
            // 0x78, ByteBuffer writing the short big-endian; the short holds the length unchanged
            // only up to 32,767 bytes.
            byte[] bytes = header.toString().getBytes("UTF8");
            ByteBuffer buffer = ByteBuffer.allocate(2 + bytes.length);
            buffer.putShort((short) bytes.length);
            buffer.put(bytes);
            // Prefix and JSON go out in one write; any exception from the JSON, the encoding or
            // the stream returns false after an optional debug log.
            out.write(buffer.array());
            return true;
        } catch (Exception e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("header", e.getMessage());
            }
            return false;
        }
    }

    /**
     * Gives the text printStackTrace prints, causes included; t must not be null.
     */
    public static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
