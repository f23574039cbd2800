/*
 * Centre-crops the source to the requested size, shrinks it eightfold and scales it back up with
 * filtering, which smooths out detail.
 */
package image.load.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Draws the keyboard screenshot as a blurred full-screen background: centre-cropped to the
 * target, scaled down and back up with filtering.
 */
public class BitmapTransform extends BitmapTransformation {
    private static final int SAMPLING = 8;

    public BitmapTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        // For 1080x1920, the small copy is 135x240; the max keeps a side of at least 1, since 5 /
        // 8 would be 0.
        Bitmap small = Bitmap.createScaledBitmap(cropped,
                Math.max(1, outWidth / SAMPLING), Math.max(1, outHeight / SAMPLING), true);
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
    }

    @Override
    public String getId() {
        // Glide uses this id to tell transformations apart in its cache keys.
        return "image.load.glide.transform.BitmapTransform";
    }
}
