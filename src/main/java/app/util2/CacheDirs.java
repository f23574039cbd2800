/*
 * Picks a cache directory, preferring the first external cache location and falling back to the
 * internal cache, and creates named subdirectories under it.
 */
package app.util2;

import android.content.Context;
import androidx.core.content.ContextCompat;

import java.io.File;

public class CacheDirs {

    public static File getExternalCacheDir(Context context) {
        File[] dirs = ContextCompat.getExternalCacheDirs(context);
        // Index 0 is the primary location. An empty array or a null entry there falls back to
        // context.getCacheDir().
        if (dirs != null && dirs.length > 0) {
            File dir = dirs[0];
            if (dir != null) {
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                return dir;
            }
        }
        return context.getCacheDir();
    }

    public static File getCacheSubDir(Context context, String dirname) {
        File cacheDir = new File(getExternalCacheDir(context), dirname);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
