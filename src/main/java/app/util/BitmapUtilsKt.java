package app.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class BitmapUtilsKt {

    /**
     * Utility function for saving a bitmap to the given file with the given format.
     *
     * @param file The file where to save the bitmap
     * @param format The format used to save the bitmap
     * @param quality The compression rate
     * @param recycle True if you do not need the bitmap anymore, false otherwise
     * @return True if saved to the file, false otherwise
     */
    public static boolean saveBitmap$default(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle, int mask, Object marker) {
        // Bits 2, 4 and 8 mark format, quality and recycle as defaulted. For example, mask 14
        // gives JPEG at 100 and no recycle, whatever values are passed.
        if ((mask & 2) != 0) {
            format = Bitmap.CompressFormat.JPEG;
        }
        if ((mask & 4) != 0) {
            quality = 100;
        }
        if ((mask & 8) != 0) {
            recycle = false;
        }
        return saveBitmap(bitmap, file, format, quality, recycle);
    }

    public static final boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
            try {
                // The result of compress is not checked, so true means only that no exception was
                // thrown.
                bitmap.compress(format, quality, bufferedOutputStream);
                bufferedOutputStream.flush();
                if (recycle) {
                    // Recycles only after a successful flush. On failure the bitmap stays usable.
                    bitmap.recycle();
                }
            }
            catch (Throwable throwable) {
                try {
                    throw throwable;
                }
                catch (Throwable throwable2) {
                    // Closes the stream and attaches any close failure to the original throwable.
                    kotlin.io.CloseableKt.closeFinally(bufferedOutputStream, throwable);
                    throw throwable2;
                }
            }
            kotlin.io.CloseableKt.closeFinally(bufferedOutputStream, null);
            return true;
        }
        catch (Throwable throwable) {
            // Every failure returns false. An OutOfMemoryError also triggers a garbage collection
            // request first.
            if (!(throwable instanceof OutOfMemoryError)) return false;
            System.gc();
            return false;
        }
    }
}
