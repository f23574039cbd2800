/*
 * Connects device orientation to parallax rendering. It builds a ParallaxRenderer whose callbacks
 * reset the sensor and filter state on each new image and then forward every step to the four
 * callbacks a subclass provides. It also installs a load hook in ParallaxSettings that reads
 * orientation angles, picks two of them and passes them, raw or low-pass filtered, to the
 * settings' orientation listener. pause, resume and stop drive the sensor lifecycle, and
 * renderImage is the entry point for a new picture.
 */
package app.parallax.render.gl;

import app.parallax.model.ParallaxImage;
import app.parallax.render.ParallaxRenderer;
import app.sensor.fusion.LowPassFilter;
import app.sensor.fusion.SensorFusionBase;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseParallaxRenderer {
    /**
     * Assigned only after the renderer is built; the image callback reads this field when it runs,
     * which is after the constructor has finished.
     */
    private final LowPassFilter smoothingFilter;
    private final SensorFusionBase orientationProvider;
    private final ParallaxRenderer renderer;
    /**
     * Start of the window after construction or resume in which the orientation output is
     * smoothed.
     */
    private long lastUpdateTime;
    private final ParallaxSettings parallaxSettings;

    public BaseParallaxRenderer(SensorFusionBase orientationProvider) {
        super();

        Intrinsics.checkNotNullParameter(orientationProvider, "orientationProvider");

        this.orientationProvider = orientationProvider;
        this.parallaxSettings = new ParallaxSettings();

        // Each callback calls the subclass getter only when invoked, not now, because subclass
        // fields such as GlParallaxRenderer.onImage are still null while this constructor runs.
        this.renderer = new ParallaxRenderer(new Function1<ParallaxImage, Unit>() {
            @Override
            public Unit invoke(ParallaxImage parallaxImage) {
                handleImage(parallaxImage);
                return Unit.INSTANCE;
            }

            public final void handleImage(ParallaxImage it) {
                Intrinsics.checkNotNullParameter(it, "it");

                // A new image starts from fresh sensor state and an empty filter history, so old
                // readings do not drag the first offsets.
                orientationProvider.reset();
                smoothingFilter.reset();

                getOnImage().invoke(it);
            }
        }, new Function2<Integer, Bitmap, Unit>() {
            @Override
            public Unit invoke(Integer index, Bitmap bitmap) {
                 handleLayerBitmap(index.intValue(), bitmap);
                return Unit.INSTANCE;
            }

            public final void handleLayerBitmap(int index, Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "bitmap");
                getOnLayerBitmap().invoke(index, bitmap);
            }
        }, new Function2<Integer, Bitmap, Unit>() {
            @Override
            public Unit invoke(Integer index, Bitmap bitmap) {
                handleLayerMask(index.intValue(), bitmap);
                return Unit.INSTANCE;
            }

            public final void handleLayerMask(int index, Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "bitmap");
                getOnLayerMask().invoke(index, bitmap);
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                handleLoad();
                return Unit.INSTANCE;
            }

            public final void handleLoad() {
                getOnLoad().invoke();
            }
        });

        this.smoothingFilter = new LowPassFilter(0.1f, 2);
        this.parallaxSettings.setOnLoad(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                updateOrientation();
                return Unit.INSTANCE;
            }

            public final void updateOrientation() {
                float[] orientationAngles = new float[] { 0.0F, 0.0F, 0.0F };
                // The provider fills the three-element array; with the default orientation 1 the
                // pair sent is (angles[2], angles[1]), and any other value gives (angles[1],
                // angles[2]).
                orientationProvider.getOrientationAngles(orientationAngles);

                // Pick the two axes used for the offset depending on the orientation
                float[] orientation = getParallaxSettings().getOrientation() == 1 ?
                        new float[] { orientationAngles[2], orientationAngles[1] } :
                        new float[] { orientationAngles[1], orientationAngles[2] };

                // Nothing is sent while no listener is set. Raw angles are also sent whenever the
                // provider is disabled; for example, after resume at time t an update at t+500 ms
                // is filtered and one at t+1500 ms is raw.
                Function1<? super float[], Unit> callback = getParallaxSettings().getOrientationListener();

                // The filter is only applied within one second of the last resume
                if (callback != null)
                    callback.invoke(System.currentTimeMillis() > lastUpdateTime + 1000 || !orientationProvider.isEnabled() ? orientation : smoothingFilter.filter(orientation));
            }
        });

        // Starts the smoothing window at construction as well as at each resume.
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Calls pause first, which dispatches to any subclass override, so the sensor and subclass
     * resources are paused before the renderer is released.
     */
    public void stop() {
        pause();
        this.renderer.release();
    }

    protected final ParallaxSettings getParallaxSettings() {
        return this.parallaxSettings;
    }

    protected abstract Function1<ParallaxImage, Unit> getOnImage();

    protected abstract Function2<Integer, Bitmap, Unit> getOnLayerBitmap();

    protected abstract Function2<Integer, Bitmap, Unit> getOnLayerMask();

    protected abstract Function0<Unit> getOnLoad();

    /**
     * Clears the provider and filter history after stopping, so readings after the next resume do
     * not blend with stale ones.
     */
    public void pause() {
        orientationProvider.stop();
        orientationProvider.reset();
        smoothingFilter.reset();
    }

    public void resume() {
        // Restarts the one-second smoothing window before the sensor starts delivering again.
        this.lastUpdateTime = System.currentTimeMillis();
        orientationProvider.start();
    }

    public final void renderImage(ParallaxImage parallaxImage) {
        Intrinsics.checkNotNullParameter(parallaxImage, "parallaxImage");

        // All four callbacks run synchronously on the calling thread before this returns.
        this.renderer.render(parallaxImage);
    }
}
