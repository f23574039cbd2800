/*
 * Tracks device orientation by integrating gyroscope angular speeds. Each gyroscope event after
 * the first turns the speed and the time since the previous event into a small rotation quaternion
 * and premultiplies it into the accumulated quaternion. The result then rewrites the base class's
 * rotation matrix under the shared lock, and getOrientationAngles reads from that matrix. The
 * companion reports whether the device has a gyroscope at all.
 */
package app.sensor.fusion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.Arrays;

/**
 * A sensor fusion algorithm that computes orientation from the gyroscope.
 *
 * <p>
 * This is done by converting gyroscope measurements from angular speeds into
 * tiny quaternions, and then integrating those quaternions over time.
 * </p>
 */
public final class GyroscopeIntegrator extends SensorFusionBase {

    public static final GyroscopeIntegratorCompanion companion = new GyroscopeIntegratorCompanion();

    private final Quaternion deltaQuaternion;
    private long lastTimestamp;
    private final Quaternion accumulatedQuaternion;
    private double angularSpeed;
    private final float[] scratch;
    private final Quaternion rotationQuaternion;
    private final Quaternion correctionQuaternion;

    /**
     * Constructs a new {@code GyroscopeIntegrator}.
     *
     * @param sensorManager SensorManager to query for sensor availability
     *                      and to register this {@link SensorEventListener}
     *                      with each registered {@link Sensor}.
     */
    public GyroscopeIntegrator(SensorManager sensorManager) {
        super(sensorManager);
        deltaQuaternion = new Quaternion();
        accumulatedQuaternion = new Quaternion();
        scratch = new float[4];
        rotationQuaternion = new Quaternion();
        correctionQuaternion = new Quaternion();
        // Only the gyroscope is added, so start in the base class subscribes to that single
        // sensor.
        getSensors().add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
    }

    private void updateRotation(Quaternion quaternion) {
        rotationQuaternion.copyFrom(quaternion);
        // Negate the scalar part before converting to a rotation matrix.
        rotationQuaternion.getComponents()[3] *= -1;
        // This is the lock that getOrientationAngles holds, so a reader never sees a half-written
        // matrix.
        synchronized (getLock()) {
            SensorManager.getRotationMatrixFromVector(getRotationMatrix(), rotationQuaternion.getComponents());
        }
    }

    @Override
    public void reset() {
        super.reset();
        deltaQuaternion.reset();
        accumulatedQuaternion.reset();
        lastTimestamp = 0L;
        angularSpeed = 0.0;
        Arrays.fill(scratch, 0.0f);
        rotationQuaternion.reset();
        correctionQuaternion.reset();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The first event only records its timestamp, because a time step needs two events;
            // reset sets this back to zero.
            if (lastTimestamp != 0) {
                // Timestamps are in nanoseconds. Example: events 20,000,000 ns apart give a delta
                // of 0.02 s.
                float delta = (sensorEvent.timestamp - lastTimestamp) * 1.0E-9f;
                float speedX = sensorEvent.values[0];
                float speedY = sensorEvent.values[1];
                float speedZ = sensorEvent.values[2];
                double speedMagnitude = Math.sqrt(
                        (double)(speedX * speedX + speedY * speedY + speedZ * speedZ)
                );
                angularSpeed = speedMagnitude;
                // Normalize the rotation axis only when the speed is large enough.
                if (speedMagnitude > 0.1d) {
                    speedX /= (float)speedMagnitude;
                    speedY /= (float)speedMagnitude;
                    speedZ /= (float)speedMagnitude;
                }
                // Example: 1 rad/s about z for 0.02 s gives an angle of 0.02 and a half-angle of
                // 0.01, so the delta is about (0, 0, 0.0099998, -0.99995).
                double rotationAngle = speedMagnitude * (double)delta;
                double halvedAngle = rotationAngle / 2.0d;
                double sinAngle = Math.sin(halvedAngle);
                double cosAngle = Math.cos(halvedAngle);
                deltaQuaternion.getComponents()[0] = (float)((double)speedX * sinAngle);
                deltaQuaternion.getComponents()[1] = (float)((double)speedY * sinAngle);
                deltaQuaternion.getComponents()[2] = (float)((double)speedZ * sinAngle);
                deltaQuaternion.getComponents()[3] = -(float)cosAngle;
                // Computes delta times accumulated and writes the product back into accumulated;
                // Quaternion.multiply buffers the input because output and input are the same
                // object.
                deltaQuaternion.multiply(
                        accumulatedQuaternion,
                        accumulatedQuaternion
                );
                updateRotation(accumulatedQuaternion);
            }
            lastTimestamp = sensorEvent.timestamp;
        }
    }

    public static final class GyroscopeIntegratorCompanion {

        private GyroscopeIntegratorCompanion() {}

        public final boolean isSupported(Context context) {
            // The string is the value of Context.SENSOR_SERVICE, and with no sensor service the
            // check returns false.
            Object systemService = context.getSystemService("sensor");
            if (systemService != null) {
                for (Sensor sensor : ((SensorManager) systemService).getSensorList(Sensor.TYPE_ALL)) {
                    if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
