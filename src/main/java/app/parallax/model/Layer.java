/*
 * Holds one layer of a parallax picture: its index, the bitmap to draw, how strongly it moves on
 * each axis, and an optional mask. Equality and hashing cover index, bitmap, power and mask, while
 * the identity flag is derived once in the constructor from the power.
 */
package app.parallax.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class Layer {
    private final int index;
    private final Bitmap bitmap;
    private final Power power;
    /**
     * May be null, as the only reference not checked in the constructor; equals, hashCode and
     * toString all accept a null mask.
     */
    private final Mask mask;
    /**
     * Derived and not part of equals or hashCode; it stays valid because Power's fields are final.
     * The test uses ==, so a power of (-0.0, 0.0) still counts as identity even though
     * Power.equals tells it apart from (0.0, 0.0).
     */
    private final boolean identity;

    public Layer(int index, Bitmap bitmap, Power power, Mask mask) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(power, "power");
        this.index = index;
        this.bitmap = bitmap;
        this.power = power;
        this.mask = mask;
        // A layer with zero power on both axes does not move
        this.identity = power.getX() == 0.0F && power.getY() == 0.0F;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Mask getMask() {
        return this.mask;
    }

    public final Power getPower() {
        return this.power;
    }

    public final boolean isIdentity() {
        return this.identity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Layer)) {
            return false;
        } else {
            Layer layer = (Layer)other;
            if (this.index != layer.index) {
                return false;
            } else if (!Intrinsics.areEqual(this.bitmap, layer.bitmap)) {
                return false;
            } else if (!Intrinsics.areEqual(this.power, layer.power)) {
                return false;
            } else {
                // Intrinsics.areEqual treats two nulls as equal, so two layers that both lack a
                // mask can still compare equal.
                return Intrinsics.areEqual(this.mask, layer.mask);
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int result = this.index * 31 + this.bitmap.hashCode();
        result = result * 31 + this.power.hashCode();
        Mask mask = this.mask;
        // A null mask adds 0 after this multiply; for example index 2 with no mask gives (2*31 +
        // bitmapHash)*31 + powerHash, all times 31.
        result *= 31;
        if (mask != null) {
            hash = mask.hashCode();
        }

        return result + hash;
    }

  @Override
  public String toString() {
      return "Layer(index=" + this.index + ", bitmap=" + this.bitmap + ", power=" + this.power + ", mask=" + this.mask + ")";
   }
}
