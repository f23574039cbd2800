/*
 * Pairs a mask bitmap with its own Power. Both parts are required and non-null, and equality and
 * hashing use both.
 */
package app.parallax.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class Mask {
    private final Bitmap bitmap;
    private final Power power;

    public Mask(Bitmap bitmap, Power power) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(power, "power");
        this.bitmap = bitmap;
        this.power = power;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Power getPower() {
        return this.power;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Mask)) {
            return false;
        } else {
            Mask mask = (Mask)other;
            if (!Intrinsics.areEqual(this.bitmap, mask.bitmap)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.power, mask.power);
            }
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; it matches equals because both fields take part in
        // each.
        return this.bitmap.hashCode() * 31 + this.power.hashCode();
    }

    @Override
    public String toString() {
        return "Mask(bitmap=" + this.bitmap + ", power=" + this.power + ")";
    }
}
