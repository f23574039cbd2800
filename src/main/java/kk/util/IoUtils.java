/*
 * Closes the given resource, ignoring null and swallowing any exception close throws.
 */
package kk.util;

import java.io.Closeable;

public class IoUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
