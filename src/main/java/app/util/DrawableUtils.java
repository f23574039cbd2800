/*
 * Renders a drawable into a bitmap of the requested size, returning null for a null drawable or a
 * non-positive width or height.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap != null) {
            // A bitmap-backed drawable is scaled directly without filtering, and config is ignored
            // on this path.
            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable, and its old bounds are not restored.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
