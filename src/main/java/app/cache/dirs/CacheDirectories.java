/*
 * Finds the two base directories that hold cached SDK data and gathers the pending files under
 * them. Both resolvers use external storage when it is mounted or not removable. They fall back to
 * the app's internal files directory when that check throws or the chosen directory can't be
 * created. getCacheFiles lists the children of both bases and returns the contents of each
 * subdirectory whose name contains both the requested type and the current app key.
 */
package app.cache.dirs;

import android.content.Context;
import android.os.Environment;

import app.analytics.sender.SessionState;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared cache directory resolution for pending files.
 */
public class CacheDirectories {

    public static Set<File> getCacheFiles(Context context, String type) {
        // A set, so a file listed under both bases is returned once, as when both resolvers fell
        // back to the same internal directory.
        Set<File> collected = new HashSet<>();
        Set<File> roots = new HashSet<>();
        File sdkFileDir = getSdkFileDir(context);
        File analysisDir = getAnalysisDir(context);
        if (sdkFileDir != null) {
            File[] files = sdkFileDir.listFiles();
            if (files != null) {
                Collections.addAll(roots, files);
            }
        }
        if (analysisDir != null) {
            File[] files = analysisDir.listFiles();
            if (files != null) {
                Collections.addAll(roots, files);
            }
        }

        for (File root : roots) {
            String rootName = root.getName();
            // Matching is by substring on the directory name, and only one level is searched:
            // entries directly inside a matching directory are returned, and nothing deeper is
            // followed.
            if (root.isDirectory() && rootName.contains(type) && rootName.contains(SessionState.appKey)) {
                File[] files = root.listFiles();
                if (files != null) {
                    Collections.addAll(collected, files);
                }
            }
        }
        return collected;
    }

    @Deprecated
    public static File getSdkFileDir(Context context) {
        File cacheDir;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                // The directory sits at the root of shared external storage, not under an
                // app-specific path.
                cacheDir = new File(Environment.getExternalStorageDirectory(), "/com.example.sdk.file");
            } else {
                cacheDir = context.getFilesDir();
            }
        } catch (Exception ignored) {
            cacheDir = context.getFilesDir();
        }
        // A directory that is missing and can't be created is replaced by the internal files
        // directory rather than returned.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return context.getFilesDir();
        }
        return cacheDir;
    }

    public static File getAnalysisDir(Context context) {
        File cacheDir;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                // Unlike getSdkFileDir, this base is the app-specific external files directory,
                // which is also where writeCacheFile creates its typed subdirectories.
                cacheDir = new File(context.getExternalFilesDir(null), "/sdk_analysis");
            } else {
                cacheDir = context.getFilesDir();
            }
        } catch (Exception ignored) {
            cacheDir = context.getFilesDir();
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return context.getFilesDir();
        }
        return cacheDir;
    }
}
