/*
 * Checks that GlParallaxRenderer passes a ParallaxImage's layers to the GlRenderer of its
 * GLSurfaceView, and that it shifts them by GyroscopeIntegrator's orientation times each layer's
 * Power. The renderer is captured by overriding setRenderer, and gyroscope events are sent through
 * Robolectric's sensor manager shadow. The second test checks that Quaternion.multiply can write
 * into its own receiver, and that LowPassFilter returns one value per channel.
 */
package app.parallax.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import app.parallax.model.Layer;
import app.parallax.model.Mask;
import app.parallax.model.ParallaxImage;
import app.parallax.model.Power;
import app.parallax.model.Resolution;
import app.parallax.render.gl.GlParallaxRenderer;
import app.sensor.fusion.GyroscopeIntegrator;
import app.sensor.fusion.LowPassFilter;
import app.sensor.fusion.Quaternion;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest {

    @Test
    public void layersReachTheRendererAndShiftWithTheGyroscope() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        GyroscopeIntegrator integrator = new GyroscopeIntegrator(sensorManager);
        // A one-element array lets the anonymous view store the renderer when GlParallaxRenderer
        // calls setRenderer.
        final GlRenderer[] renderer = new GlRenderer[1];
        GLSurfaceView view = new GLSurfaceView(context) {
            @Override
            public void setRenderer(Renderer r) {
                renderer[0] = (GlRenderer) r;
                super.setRenderer(r);
            }
        };
        GlParallaxRenderer parallax = new GlParallaxRenderer(view, integrator, context);
        // The filtered start described below is counted from this resume, which is why the test
        // sleeps later.
        parallax.resume();

        Bitmap back = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap front = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ALPHA_8);
        // Layer 0 has zero power and no mask. Layer 1 has power (0.5, 0.25) and a mask with power
        // (1, 1). They become renderer layers 0 and 1.
        parallax.renderImage(new ParallaxImage(new Resolution(4, 4), "#102030", Arrays.asList(
                new Layer(0, back, new Power(0.0F, 0.0F), null),
                new Layer(1, front, new Power(0.5F, 0.25F), new Mask(mask, new Power(1.0F, 1.0F))))));
        GlRenderer.GlLayer backLayer = renderer[0].layers.get(0);
        GlRenderer.GlLayer frontLayer = renderer[0].layers.get(1);
        assertSame(back, backLayer.bitmap);
        assertNull(backLayer.mask);
        assertSame(front, frontLayer.bitmap);
        assertSame(mask, frontLayer.mask);

        // 2 rad/s about the device's y axis for 0.1 s: a roll of 0.2
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(1000000000L).setValues(new float[] { 0.0F, 0.0F, 0.0F }).build());
        // The first event only gives the integrator a start time. Between the two timestamps,
        // 1,100,000,000 − 1,000,000,000 ns = 0.1 s passes.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(1100000000L).setValues(new float[] { 0.0F, 2.0F, 0.0F }).build());
        float[] angles = new float[3];
        integrator.getOrientationAngles(angles);
        // The roll ends up in the third slot of the angles array.
        assertArrayEquals(new float[] { 0.0F, 0.0F, 0.2F }, angles, 1e-4F);

        // Frames pull the orientation; just after resume it goes through the low-pass filter, starting at rest
        for (int frame = 0; frame < 5; frame++) {
            renderer[0].settings.getOnLoad().invoke();
        }
        assertArrayEquals(new float[] { 0.0F, 0.0F }, frontLayer.offset, 0.0F);

        // The sleep of 1100 ms is longer than the filtered start that the test allows for.
        Thread.sleep(1100);
        renderer[0].settings.getOnLoad().invoke();
        // The expected values follow from power times roll. On x, 0.5 × 0.2 = 0.1 for the layer
        // and 1.0 × 0.2 = 0.2 for the mask. Zero pitch keeps y at 0, and the back layer's zero
        // power keeps it still.
        assertArrayEquals(new float[] { 0.1F, 0.0F }, frontLayer.offset, 1e-4F);
        assertArrayEquals(new float[] { 0.2F, 0.0F }, frontLayer.maskOffset, 1e-4F);
        assertArrayEquals(new float[] { 0.0F, 0.0F }, backLayer.offset, 0.0F);
    }

    @Test
    public void fusionPartsWorkWithTheReceiverAsOutputAndAnyChannelCount() {
        Quaternion turn = new Quaternion();
        System.arraycopy(new float[] { 0.1F, 0.2F, 0.3F, 0.9F }, 0, turn.getComponents(), 0, 4);
        Quaternion other = new Quaternion();
        System.arraycopy(new float[] { 0.4F, 0.1F, 0.2F, 0.8F }, 0, other.getComponents(), 0, 4);
        Quaternion product = new Quaternion();
        // The same product is computed into a separate quaternion and then into turn itself. Both
        // must match, so multiply must not read turn's components after it starts overwriting
        // them.
        turn.multiply(other, product);
        turn.multiply(other, turn);
        assertArrayEquals(product.getComponents(), turn.getComponents(), 1e-6F);

        // A filter built for four channels and given four values returns four values.
        assertEquals(4, new LowPassFilter(0.1F, 4).filter(new float[] { 1.0F, 2.0F, 3.0F, 4.0F }).length);
    }
}
