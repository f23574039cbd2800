/*
 * Smooths multi-channel readings with an exponential moving average whose weight adapts to the
 * measured rate of calls. Each filter call timestamps itself, derives the mean interval between
 * calls since the first one, and sets alpha to timeConstant / (timeConstant + interval) before
 * blending the new input into the stored output.
 */
package app.sensor.fusion;

/**
 * Performs noise reduction on sensor readings using a low-pass filter.
 *
 * @param timeConstant The filter's time constant.
 * @param channelCount The number of channels.
 */
public final class LowPassFilter {

    public static final LowPassFilterCompanion companion = new LowPassFilterCompanion();

    private float startTime;
    private float lastTime;
    private int sampleCount;
    private float alpha;
    private final float[] filtered;
    private final float[] latestInput;
    private float averageInterval;
    private final float timeConstant;
    private final int channelCount;

    public LowPassFilter(float timeConstant, int channelCount) {
        this.timeConstant = timeConstant;
        this.channelCount = channelCount;
        alpha = 0.9f;
        lastTime = System.nanoTime();
        latestInput = new float[this.channelCount];
        filtered = new float[this.channelCount];
    }

    public final float[] filter(float[] input) {
        if (startTime == 0.0f) {
            startTime = System.nanoTime();
        }
        lastTime = System.nanoTime();
        System.arraycopy(input, 0, latestInput, 0, input.length);
        // Works out to elapsed seconds divided by the earlier call count. Example: 10 calls over
        // 0.2 s give 0.02, and a time constant of 0.18 then gives an alpha of 0.9.
        averageInterval = 1.0f / ((float)sampleCount / ((lastTime - (float)startTime) * 1.0E-9f));
        sampleCount++;
        alpha = timeConstant / (timeConstant + averageInterval);
        // The first five calls only warm up the rate estimate and return the stored values
        // unchanged.
        if (sampleCount > 5) {
            for (int i = 0; i < channelCount; i++) {
                filtered[i] = alpha * filtered[i] + (1.0f - alpha) * latestInput[i];
            }
        }
        // A new array is built on each call, so callers may keep results without them changing
        // later.
        float[] newValues = new float[channelCount];
        System.arraycopy(
                filtered,
                0,
                newValues,
                0,
                filtered.length
        );
        return newValues;
    }

    public final void reset() {
        startTime = 0.0f;
        lastTime = 0.0f;
        sampleCount = 0;
        averageInterval = 0.0f;
        alpha = 0.0f;
    }

    public static final class LowPassFilterCompanion {
        private LowPassFilterCompanion() {}
    }
}
