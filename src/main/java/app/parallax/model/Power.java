/*
 * Immutable strength of the parallax shift on the x and y axes.
 */
package app.parallax.model;

import kotlin.jvm.internal.Intrinsics;

public final class Power {
    private final float x;
    private final float y;

    public Power(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Power)) {
            return false;
        } else {
            Power power = (Power)other;
            // Float.compare makes NaN equal to NaN and tells 0.0 from -0.0, which keeps equals
            // consistent with the floatToIntBits values in hashCode.
            if (Float.compare(this.x, power.x) != 0) {
                return false;
            } else {
                return Float.compare(this.y, power.y) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
       int result = Float.floatToIntBits(this.x);
      result = result * 31 + Float.floatToIntBits(this.y);
      return result;
    }

    @Override
    public String toString() {
        return "Power(x=" + this.x + ", y=" + this.y + ")";
    }
}
