/*
 * Shows an OK/Cancel dialog on the given activity. OK saves the wallpaper to a file and sets it
 * from there, then reports the outcome to the callback; Cancel just closes, with no callback.
 */
package app.theme.core.style;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import java.io.File;

import app.util.WallpaperUtilsKt;

/**
 * Offers the theme's wallpaper and sets it when the user accepts.
 */
public class StyleHelper {

    public interface Callback {
        void onWallpaperSet(boolean success);
    }

    /**
     * Context for the wallpaper calls; the dialog itself uses the activity passed to show.
     */
    private final Context context;

    public StyleHelper(Context context) {
        this.context = context;
    }

    public void show(Activity activity, final Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wallpaper_guide_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean success = setWallpaper();
                        if (callback != null) {
                            callback.onWallpaperSet(success);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Runs on the main thread inside the click handler. It returns false when saving gives no
     * file, and setting is then not tried.
     */
    private boolean setWallpaper() {
        File file = WallpaperUtilsKt.saveWallpaperToFile(context);
        return file != null && WallpaperUtilsKt.setWallpaper(context, file);
    }
}
