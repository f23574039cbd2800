/*
 * Mutable width and height pair with helpers for the larger and the smaller side.
 */
package app.parallax.model;

public final class Resolution {
    private int width;
    private int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getMax() {
        // On a tie both helpers return the same value; for 1080x1920, getMax gives 1920 and getMin
        // gives 1080.
        return this.width <= this.height ? this.height : this.width;
    }

    public final int getMin() {
        return this.width > this.height ? this.height : this.width;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Changing the size changes equals and hashCode here and in any ParallaxImage holding this
     * object, so avoid resizing while it serves as a hash key.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Resolution)) {
            return false;
        } else {
            Resolution resolution = (Resolution)other;
            if (this.width != resolution.width) {
                return false;
            } else {
               return this.height == resolution.height;
            }
        }

    }

    @Override
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return "Resolution(width=" + this.width + ", height=" + this.height + ")";
    }
}
