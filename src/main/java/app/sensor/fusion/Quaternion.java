/*
 * Stores a quaternion as four floats, x, y and z followed by the scalar w at index 3, starting at
 * the identity (0, 0, 0, 1). multiply forms the Hamilton product of this quaternion with another
 * and writes it into a third, copyFrom overwrites the values in place, and reset restores the
 * identity. getComponents hands out the live array, so callers such as the gyroscope integrator
 * read and write the values directly.
 */
package app.sensor.fusion;

public final class Quaternion {

    public static final QuaternionCompanion companion = new QuaternionCompanion();
    private static final int[] SEQUENTIAL_INDICES = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private static final int[] UPPER_INDICES = new int[]{0, 1, 2, 4, 5, 6, 8, 9, 10};
    private static final int[] TRANSPOSE_INDICES = new int[]{0, 3, 6, 1, 4, 7, 3, 5, 8};
    private static final int[] DIAGONAL_INDICES = new int[]{0, 4, 8, 1, 5, 9, 2, 6, 10};

    private boolean isIdentity = true;
    private float[] matrix = new float[]{(float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1};
    private float[] scratch = new float[]{(float) 0, (float) 0, (float) 0, (float) 0};
    private Quaternion parent;
    private float[] components = new float[]{0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * The array is not copied, so writes through it change this quaternion until reset swaps in a
     * new array.
     */
    public final float[] getComponents() {
        return components;
    }

    /**
     * Example: with this = (1, 0, 0, 0) and input = (0, 1, 0, 0), that is i times j, the output is
     * (0, 0, 1, 0), that is k; the order matters because the product does not commute.
     */
    public final void multiply(Quaternion input, Quaternion output) {
        // Quaternion declares no equals, so this test compares identity; when output is a separate
        // object, each line can write straight into it.
        if (!input.equals(output) && output != this) {
            output.components[3] = (components[3] * input.components[3]) - (components[0] * input.components[0]) - (components[1] * input.components[1]) - (components[2] * input.components[2]);
            output.components[0] = (components[3] * input.components[0]) + (components[0] * input.components[3]) + (components[1] * input.components[2]) - (components[2] * input.components[1]);
            output.components[1] = (components[3] * input.components[1]) + (components[1] * input.components[3]) + (components[2] * input.components[0]) - (components[0] * input.components[2]);
            output.components[2] = (components[3] * input.components[2]) + (components[2] * input.components[3]) + (components[0] * input.components[1]) - (components[1] * input.components[0]);
            return;
        }
        // The output is the input or this quaternion: copy the input first, and write the product only once it is all worked out.
        float[] components = input.components;
        this.scratch[0] = components[0];
        this.scratch[1] = components[1];
        this.scratch[2] = components[2];
        this.scratch[3] = components[3];
        float w = (this.components[3] * this.scratch[3]) - (this.components[0] * this.scratch[0]) - (this.components[1] * this.scratch[1]) - (this.components[2] * this.scratch[2]);
        float x = (this.components[3] * this.scratch[0]) + (this.components[0] * this.scratch[3]) + (this.components[1] * this.scratch[2]) - (this.components[2] * this.scratch[1]);
        float y = (this.components[3] * this.scratch[1]) + (this.components[1] * this.scratch[3]) + (this.components[2] * this.scratch[0]) - (this.components[0] * this.scratch[2]);
        float z = (this.components[3] * this.scratch[2]) + (this.components[2] * this.scratch[3]) + (this.components[0] * this.scratch[1]) - (this.components[1] * this.scratch[0]);
        output.components[3] = w;
        output.components[0] = x;
        output.components[1] = y;
        output.components[2] = z;
    }

    public final void reset() {
        this.isIdentity = true;
        // Fresh arrays replace the old ones, so any array taken earlier from getComponents no
        // longer follows this quaternion.
        this.matrix = new float[]{(float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1, (float) 0, (float) 0, (float) 0, (float) 0, (float) 1};
        this.scratch = new float[]{(float) 0, (float) 0, (float) 0, (float) 0};
        this.parent = null;
        this.components = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    }

    /**
     * Values are copied into the existing array, so references obtained from getComponents stay
     * valid.
     */
    public final void copyFrom(Quaternion quaternion) {
        this.components[0] = quaternion.components[0];
        this.components[1] = quaternion.components[1];
        this.components[2] = quaternion.components[2];
        this.components[3] = quaternion.components[3];
    }

    public static final class QuaternionCompanion {
        private QuaternionCompanion() {}
    }
}
