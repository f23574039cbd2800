/*
 * Renders parallax pictures through OpenGL on a GLSurfaceView. It creates a GlRenderer on the base
 * class's ParallaxSettings, installs it on the view, and supplies the four base callbacks, each
 * forwarding the image, layer bitmaps, masks or load signal to that GlRenderer. pause, resume and
 * stop extend the base lifecycle so that the GlRenderer and the surface view follow the sensor
 * state.
 */
package app.parallax.render.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import app.parallax.gl.GlRenderer;
import app.parallax.model.ParallaxImage;
import app.sensor.fusion.SensorFusionBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class GlParallaxRenderer extends BaseParallaxRenderer {
    private final GlRenderer glRenderer;
    private final Function1<ParallaxImage, Unit> onImage;
    private final Function2<Integer, Bitmap, Unit> onLayerBitmap;
    private final Function2<Integer, Bitmap, Unit> onLayerMask;
    private final Function0<Unit> onLoad;
    private final GLSurfaceView glSurfaceView;

    public GlParallaxRenderer(GLSurfaceView gLSurfaceView, SensorFusionBase orientationProvider, Context context) {
        // The base constructor runs before the callback fields below are set; it only calls the
        // getters when rendering, by which time they are assigned.
        super(orientationProvider);
        Intrinsics.checkNotNullParameter(gLSurfaceView, "gLSurfaceView");
        Intrinsics.checkNotNullParameter(orientationProvider, "orientationProvider");
        Intrinsics.checkNotNullParameter(context, "context");
        this.glSurfaceView = gLSurfaceView;

        // Gets the same settings object whose load hook the base constructor has already
        // installed.
        GlRenderer glRenderer = new GlRenderer(context, this.getParallaxSettings());
        this.glRenderer = glRenderer;

        // The anonymous callbacks capture the local glRenderer, which is effectively final.
        this.onImage = new Function1<ParallaxImage, Unit>() {
            @Override
            public Unit invoke(ParallaxImage parallaxImage) {
                handleImage(parallaxImage);
                return Unit.INSTANCE;
            }

            public final void handleImage(ParallaxImage parallaxImage) {
                Intrinsics.checkNotNullParameter(parallaxImage, "parallaxImage");

                glRenderer.setParallaxImage(parallaxImage);
            }
        };

        this.onLayerBitmap = new Function2<Integer, Bitmap, Unit>() {
            @Override
            public Unit invoke(Integer index, Bitmap bitmap) {
                handleLayerBitmap(index.intValue(), bitmap);
                return Unit.INSTANCE;
            }

            public final void handleLayerBitmap(int index, Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "bitmap");

                glRenderer.setLayerBitmap(index, bitmap);
            }
        };

        this.onLayerMask = new Function2<Integer, Bitmap, Unit>() {
            @Override
            public Unit invoke(Integer index, Bitmap bitmap) {
                handleLayerMask(index.intValue(), bitmap);
                return Unit.INSTANCE;
            }

            public final void handleLayerMask(int index, Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "bitmap");

                glRenderer.setLayerMask(index, bitmap);
            }
        };

        this.onLoad = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                handleLoad();
                return Unit.INSTANCE;
            }

            public final void handleLoad() {
                glRenderer.onImageLoaded();
            }
        };

        // Set last, once every callback is ready; GLSurfaceView allows setRenderer only once per
        // view, so a second renderer built on the same view would throw.
        gLSurfaceView.setRenderer(glRenderer);
    }

    @Override
    public void stop() {
        // super.stop calls the overridden pause, which also pauses glRenderer and the view;
        // glRenderer is then released last.
        super.stop();
        this.glRenderer.release();
    }

    @Override
    protected Function1<ParallaxImage, Unit> getOnImage() {
        return this.onImage;
    }

    @Override
    protected Function2<Integer, Bitmap, Unit> getOnLayerBitmap() {
        return this.onLayerBitmap;
    }

    @Override
    protected Function2<Integer, Bitmap, Unit> getOnLayerMask() {
        return this.onLayerMask;
    }

    @Override
    protected Function0<Unit> getOnLoad() {
        return this.onLoad;
    }

    @Override
    public void pause() {
        // The sensor is stopped and reset first, then GL rendering and the view's render thread
        // are paused.
        super.pause();

        this.glRenderer.onPause();
        this.glSurfaceView.onPause();
    }

    @Override
    public void resume() {
        // Base resume sets the timestamp and starts the sensor before GL rendering and the view
        // restart.
        super.resume();

        this.glRenderer.onResume();
        this.glSurfaceView.onResume();
    }
}
