/*
 * Shares the sensor lifecycle and the orientation read-out of fusion algorithms. A subclass adds
 * its sensors in its constructor and keeps the 4x4 rotation matrix current under getLock. start
 * and stop register and unregister this listener for every listed sensor and switch whether
 * getOrientationAngles does anything.
 */
package app.sensor.fusion;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import java.util.ArrayList;

/**
 * Sensor fusion base class.
 *
 * @param  sensorManager SensorManager to query for sensor availability
 *                       and to register this {@link SensorEventListener}
 *                       with each registered {@link Sensor}.
 */
public abstract class SensorFusionBase implements SensorEventListener {

    private boolean enabled;
    private ArrayList<Sensor> sensors;
    private final SensorManager sensorManager;
    private boolean listening;
    /**
     * Holds sixteen values, a 4x4 matrix in the form that both Matrix.setIdentityM and
     * SensorManager accept.
     */
    private final float[] rotationMatrix;
    private final Object lock;

    public SensorFusionBase(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        enabled = true;
        lock = new Object();
        sensors = new ArrayList<>();
        rotationMatrix = new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        };
        resetRotationMatrix();
    }

    /**
     * Limits a value to the range -1 to 1 and turns NaN into 0. Example: 1.3 becomes 1.
     */
    private float clamp(float angle) {
        if (angle < -1.0d) {
            return -1.0f;
        }
        if (angle > 1.0d) {
            return 1.0f;
        }
        return Float.isNaN(angle) ? 0.0f : angle;
    }

    private void resetRotationMatrix() {
        Matrix.setIdentityM(rotationMatrix, 0);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void getOrientationAngles(float[] angles) {
        synchronized (lock) {
            // When stopped, the caller's array is left as it was.
            if (listening) {
                computeOrientation(angles);
                angles[0] = clamp(angles[0]);   // yaw
                angles[1] = clamp(angles[1]);   // pitch
                angles[2] = clamp(angles[2]);   // roll
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected final float[] getRotationMatrix() {
        return rotationMatrix;
    }

    public final ArrayList<Sensor> getSensors() {
        return sensors;
    }

    public final Object getLock() {
        return lock;
    }

    protected void computeOrientation(float[] angles) {
        // Fills azimuth, pitch and roll, in that order, from the shared matrix; subclasses may
        // override this.
        SensorManager.getOrientation(rotationMatrix, angles);
    }

    public void start() {
        for (Sensor sensor : sensors) {
            // SENSOR_DELAY_GAME sets the requested event rate for each sensor.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        listening = true;
    }

    public void stop() {
        for (Sensor sensor : sensors) {
            sensorManager.unregisterListener(this, sensor);
        }
        listening = false;
    }

    public void reset() {}
}
