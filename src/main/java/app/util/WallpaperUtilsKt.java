/*
 * Writes a package's bundled wallpaper image to app storage and sets a file as the device
 * wallpaper. saveWallpaperToFile decodes the drawable chosen by getWallpaperResId and saves it as
 * wallpaper.jpg. setWallpaper then streams such a file into WallpaperManager. Both report failure
 * by returning null or false instead of throwing.
 */
package app.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import java.io.File;
import java.io.FileInputStream;

public final class WallpaperUtilsKt {

    private static final int getWallpaperResId(Resources resources, String packageName) {
        try {
            // getIdentifier returns 0 when the package has no drawable named wallpaper; that case
            // and any lookup exception fall back to keyboard_background.
            int resId = resources.getIdentifier("wallpaper", "drawable", packageName);
            if (resId != 0) {
                return resId;
            }
        }
        catch (Exception ignored) {
        }
        return R.drawable.keyboard_background;
    }

    public static final File saveWallpaperToFile(Context context) {
        try {
            File filesDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, leaving nowhere
            // to write.
            if (filesDir == null) {
                return null;
            }
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, WallpaperUtilsKt.getWallpaperResId(resources, packageName));
            File wallpaperFile = new File(filesDir, "wallpaper.jpg");
            // Mask 14 sets bits 2, 4 and 8, so saveBitmap$default replaces the null format,
            // quality 0 and recycle with JPEG, 100 and false; any existing wallpaper.jpg is
            // overwritten.
            boolean saved = BitmapUtilsKt.saveBitmap$default(bitmap, wallpaperFile, null, 0, false, 14, null);
            if (!saved) return null;
            return wallpaperFile;
        }
        catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Utility function to set the given file as wallpaper.
     *
     * @param file The file to be set as wallpaper
     * @return True if set as wallpaper successfully, false otherwise
     */
    public static final boolean setWallpaper(Context context, File file) {
        boolean success = true;
        try {
            Context appContext = context.getApplicationContext();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(appContext);
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and above the lock and home screens are set separately; each setStream
                // call reads its stream to the end, so each needs its own stream on the file. A
                // null crop hint uses the whole image, and true allows backup.
                try (FileInputStream lock = new FileInputStream(file); FileInputStream system = new FileInputStream(file)) {
                    wallpaperManager.setStream(lock, null, true, WallpaperManager.FLAG_LOCK);
                    wallpaperManager.setStream(system, null, true, WallpaperManager.FLAG_SYSTEM);
                }
            } else {
                try (FileInputStream in = new FileInputStream(file)) {
                    // Before API 24 there is no lock-screen flag, and this single call sets the
                    // system wallpaper.
                    wallpaperManager.setStream(in);
                }
            }
        }
        catch (Exception exception) {
            // Any failure, including a missing file or a denied permission, returns false.
            success = false;
        }
        return success;
    }
}
