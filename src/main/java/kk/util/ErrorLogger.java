/*
 * Passes a throwable to each registered listener when broadcast is set, then logs it at error
 * level if the tag allows that level. reportError does both under a fixed tag and message.
 */
package kk.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ErrorLogger {

    public interface ErrorListener {
        void onError(Throwable t);
    }

    private static List<ErrorListener> listeners = new ArrayList<ErrorListener>();

    public static void report(String tag, String message, Throwable t, boolean broadcast) {
        if (broadcast) {
            for (ErrorListener listener : listeners) {
                listener.onError(t);
            }
        }
        if (isLoggable(tag)) {
            Log.e(tag, message, t);
        }
    }

    public static void reportError(Throwable t) {
        report("Error", "Error!", t, true);
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }
}
