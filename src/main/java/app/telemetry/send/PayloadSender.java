/*
 * Writing and counting go through saveToFile on the serial executor, so records are stored in the
 * order they are submitted. The two cache-writing methods differ in when CacheFileManager is asked
 * to send. postPayloadInBackground skips the cache: it encodes with the other mode and posts
 * through TypedSender on the IO executor.
 */
package app.telemetry.send;

import app.agent.AgentUtil;
import app.analytics.sender.SendGate;
import app.analytics.sender.SessionState;
import app.cache.io.CacheFileManager;
import app.cache.io.TaskExecutors;

import android.content.Context;

/**
 * Takes the SDK's records out: into the type's cache file (each record framed and encrypted), sent
 * now or when the type is due; in debug mode posted at once as plain text.
 */
public class PayloadSender {

    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * Returns false, leaving the count unchanged, when data is null, encoding gives null or the
     * write fails. The count grows by one for each stored record.
     */
    private static boolean saveToFile(Context context, String type, String data) {
        byte[] content = data == null ? null : AgentUtil.encodePayload(data, 1);
        if (content == null) {
            return false;
        }
        if (!CacheFileManager.writeCacheFile(context, "_" + SessionState.getOrCreateId(type), type, content)) {
            return false;
        }
        SessionState.setCount(type, SessionState.getCount(type) + 1);
        return true;
    }

    public static void saveToFileInBackground(Context context, final String type, final String data) {
        final Context appContext = context.getApplicationContext();
        TaskExecutors.executeSerial(new Runnable() {
            @Override
            public void run() {
                // Sends only when a record was stored and SendGate says the type is due.
                if (saveToFile(appContext, type, data) && SendGate.isDue(appContext, type)) {
                    CacheFileManager.sendCacheFilesAsync(appContext, type);
                }
            }
        });
    }

    public static void sendInBackground(Context context, final String type, final String data) {
        final Context appContext = context.getApplicationContext();
        TaskExecutors.executeSerial(new Runnable() {
            @Override
            public void run() {
                saveToFile(appContext, type, data);
            }
        });
        // The send is requested from the calling thread right after the write is queued, without
        // waiting for the write to finish.
        CacheFileManager.sendCacheFilesAsync(appContext, type);
    }

    public static void postPayloadInBackground(final String type, final String data, final Callback callback) {
        TaskExecutors.executeIo(new Runnable() {
            @Override
            public void run() {
                byte[] content = data == null ? null : AgentUtil.encodePayload(data, 0);
                boolean success = content != null && TypedSender.post(type, content);
                // The callback runs on the IO executor's thread, and gets false for null data.
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}
