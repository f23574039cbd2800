/*
 * Shared state lives in layers, and every method that touches it takes that list's monitor:
 * UI-side calls rebuild the layer list and set bitmaps, while the GL thread's callbacks build the
 * program, upload textures lazily and draw. Calls are expected in this order: setParallaxImage,
 * then setLayerBitmap and setLayerMask for each index, then onImageLoaded. Until loaded is set,
 * each frame shows only the background colour. Replaced layers go to releasedLayers so that their
 * textures are deleted on the GL thread at the next frame, since GL calls need the context current
 * on that thread. Orientation arrives through the settings listener and becomes per-layer offsets
 * read by the shaders.
 */
package app.parallax.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import app.parallax.model.Layer;
import app.parallax.model.Mask;
import app.parallax.model.ParallaxImage;
import app.parallax.model.Power;
import app.parallax.render.gl.ParallaxSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Draws a {@link ParallaxImage} with OpenGL ES 2: the background colour, then each layer's
 * bitmap (cut by its mask) shifted by the orientation times the layer's power.
 * Offsets are in view units: 1 is half the view's width (x) or height (y).
 */
public final class GlRenderer implements GLSurfaceView.Renderer {
    /**
     * Moves the quad by uOffset. The mask coordinate adds back the layer's own shift and removes
     * the mask's, converted from view units to texture units: halved because the view spans 2
     * units and a texture 1, and y negated because v grows downwards in QUAD. Example: with offset
     * (0.2, 0) and mask offset (0, 0) the quad moves right 0.2, vTexCoord at a fixed pixel drops
     * by 0.1, and vMaskCoord adds 0.1 back, so the mask stays still on screen.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform vec2 uOffset;\n" +
            "uniform vec2 uMaskOffset;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec2 vMaskCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition + uOffset, 0.0, 1.0);\n" +
            "    vTexCoord = aTexCoord;\n" +
            "    vec2 shift = uOffset - uMaskOffset;\n" +
            "    vMaskCoord = aTexCoord + vec2(shift.x, -shift.y) * 0.5;\n" +
            "}\n";
    /**
     * Multiplies the whole colour, alpha included, by the mask's alpha, which keeps premultiplied
     * colour consistent. uHasMask is a float flag compared with 0.5 rather than tested for
     * equality.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D uMask;\n" +
            "uniform float uHasMask;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec2 vMaskCoord;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(uTexture, vTexCoord);\n" +
            "    if (uHasMask > 0.5) color *= texture2D(uMask, vMaskCoord).a;\n" +
            "    gl_FragColor = color;\n" +
            "}\n";
    // x, y, u, v of a quad filling the view, as a triangle strip
    private static final float[] QUAD = new float[] {
            -1.0F, -1.0F, 0.0F, 1.0F,
            1.0F, -1.0F, 1.0F, 1.0F,
            -1.0F, 1.0F, 0.0F, 0.0F,
            1.0F, 1.0F, 1.0F, 0.0F
    };

    final ParallaxSettings settings;
    /**
     * Current layers in drawing order, which is the image's layer order. Its monitor also guards
     * every mutable field below, shared by the UI and GL threads.
     */
    final List<GlLayer> layers = new ArrayList<>();
    /**
     * Layers taken out of use whose texture names still wait for glDeleteTextures on the GL
     * thread.
     */
    private final List<GlLayer> releasedLayers = new ArrayList<>();
    /**
     * QUAD copied into a direct buffer in native order, which glVertexAttribPointer can read
     * outside the Java heap; 16 floats take 64 bytes.
     */
    private final FloatBuffer quad;
    private int backgroundColor = Color.BLACK;
    /**
     * Set by onImageLoaded; drawing of layers waits for it.
     */
    private boolean loaded;
    /**
     * Linked program, 0 while there is no GL surface; onDrawFrame draws no layers while it is 0.
     */
    private int program;

    public GlRenderer(Context context, ParallaxSettings settings) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(settings, "settings");
        this.settings = settings;
        this.quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.quad.put(QUAD).position(0);

        // The orientation pulled through settings.getOnLoad() each frame arrives here
        settings.setOrientationListener(new Function1<float[], Unit>() {
            @Override
            public Unit invoke(float[] orientation) {
                setOrientation(orientation);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Replaces the layer list with one GlLayer per layer of the image, still without bitmaps. It
     * clears loaded, so frames show only the background until the bitmaps are set and
     * onImageLoaded is called. The old layers go to releasedLayers rather than having their
     * textures deleted here, because this runs off the GL thread.
     */
    public final void setParallaxImage(ParallaxImage parallaxImage) {
        Intrinsics.checkNotNullParameter(parallaxImage, "parallaxImage");
        synchronized (this.layers) {
            this.loaded = false;
            this.releasedLayers.addAll(this.layers);
            this.layers.clear();
            for (Layer layer : parallaxImage.getLayers()) {
                Mask mask = layer.getMask();
                // A layer without a mask gets a null maskPower, so its mask offset stays at (0,
                // 0).
                this.layers.add(new GlLayer(layer.getIndex(), layer.getPower(), mask != null ? mask.getPower() : null));
            }
            // Color.parseColor throws IllegalArgumentException on a string it can't read, and by
            // then the new layers are already in place.
            this.backgroundColor = Color.parseColor(parallaxImage.getBackgroundColor());
        }
    }

    /**
     * Attaches a layer's bitmap by its index; an index with no layer is ignored. The texture is
     * made from the bitmap on the next frame that finds texture 0.
     */
    public final void setLayerBitmap(int index, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        synchronized (this.layers) {
            GlLayer layer = findLayer(index);
            if (layer != null) {
                layer.bitmap = bitmap;
            }
        }
    }

    /**
     * Same as setLayerBitmap for the mask; a layer holding a mask bitmap is drawn with uHasMask 1.
     */
    public final void setLayerMask(int index, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        synchronized (this.layers) {
            GlLayer layer = findLayer(index);
            if (layer != null) {
                layer.mask = bitmap;
            }
        }
    }

    /**
     * Lets onDrawFrame draw the layers; call it after their bitmaps are set.
     */
    public final void onImageLoaded() {
        synchronized (this.layers) {
            this.loaded = true;
        }
    }

    public final void onPause() {
        // The GL context goes away with the surface: textures and program are made again in onSurfaceCreated
        synchronized (this.layers) {
            // With program 0, onDrawFrame skips the layers until onSurfaceCreated links a new
            // program.
            this.program = 0;
            for (GlLayer layer : this.layers) {
                layer.texture = 0;
                layer.maskTexture = 0;
            }
            // Their texture names belonged to the lost context, so nothing is left to delete.
            this.releasedLayers.clear();
        }
    }

    public final void onResume() {
        // The orientation starts again from rest
        setOrientation(new float[] { 0.0F, 0.0F });
    }

    /**
     * Empties the layers and clears loaded, so frames show only the background colour; the old
     * textures are deleted by the next onDrawFrame.
     */
    public final void release() {
        synchronized (this.layers) {
            this.loaded = false;
            this.releasedLayers.addAll(this.layers);
            this.layers.clear();
        }
    }

    /**
     * Searches by the image's layer index, not by list position; with duplicate indices the first
     * match wins.
     */
    private GlLayer findLayer(int index) {
        for (GlLayer layer : this.layers) {
            if (layer.index == index) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Called through the settings listener. It recomputes every layer's offsets under the lock, so
     * a frame drawing under the same lock sees either all old or all new offsets.
     */
    private void setOrientation(float[] orientation) {
        synchronized (this.layers) {
            for (GlLayer layer : this.layers) {
                layer.shift(orientation);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Bitmaps are uploaded with premultiplied alpha
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        synchronized (this.layers) {
            this.program = program;
            for (GlLayer layer : this.layers) {
                layer.texture = 0;
                layer.maskTexture = 0;
            }
            this.releasedLayers.clear();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole surface and the quad spans -1..1, so each bitmap is
        // stretched to the view whatever its aspect.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // onLoad runs before the lock is taken. As the constructor's comment says, it can deliver
        // an orientation through setOrientation, which takes the lock itself.
        if (this.settings.getOnLoad() != null) {
            this.settings.getOnLoad().invoke();
        }
        synchronized (this.layers) {
            // Deletes the names of released layers. A name of 0, as for a layer with no mask or
            // one never uploaded, is silently ignored by GL.
            for (GlLayer layer : this.releasedLayers) {
                GLES20.glDeleteTextures(2, new int[] { layer.texture, layer.maskTexture }, 0);
            }
            this.releasedLayers.clear();

            // The background is cleared even before loading, with each channel converted from
            // 0..255 to 0..1.
            GLES20.glClearColor(Color.red(this.backgroundColor) / 255.0F, Color.green(this.backgroundColor) / 255.0F,
                    Color.blue(this.backgroundColor) / 255.0F, Color.alpha(this.backgroundColor) / 255.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!this.loaded || this.program == 0) {
                return;
            }

            GLES20.glUseProgram(this.program);
            int position = GLES20.glGetAttribLocation(this.program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(this.program, "aTexCoord");
            this.quad.position(0);
            // A stride of 16 bytes is one vertex of four floats. Buffer position 0 reads x and y,
            // and position 2 reads u and v, from the same buffer.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, this.quad);
            GLES20.glEnableVertexAttribArray(position);
            this.quad.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, this.quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            // The samplers are bound to texture units 0 and 1, matching the glActiveTexture calls
            // below.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "uTexture"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "uMask"), 1);

            for (GlLayer layer : this.layers) {
                // Layers still without a bitmap are skipped rather than drawn empty.
                if (layer.bitmap == null) {
                    continue;
                }
                // Textures are uploaded lazily here on the GL thread, and the id is reused until
                // onPause or onSurfaceCreated resets it to 0.
                if (layer.texture == 0) {
                    layer.texture = loadTexture(layer.bitmap);
                }
                if (layer.mask != null && layer.maskTexture == 0) {
                    layer.maskTexture = loadTexture(layer.mask);
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layer.texture);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                // With no mask this binds texture 0, but uHasMask 0 keeps the shader from using
                // it.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layer.maskTexture);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "uHasMask"), layer.mask != null ? 1.0F : 0.0F);
                GLES20.glUniform2f(GLES20.glGetUniformLocation(this.program, "uOffset"), layer.offset[0], layer.offset[1]);
                GLES20.glUniform2f(GLES20.glGetUniformLocation(this.program, "uMaskOffset"), layer.maskOffset[0], layer.maskOffset[1]);
                // Each layer is drawn over the previous ones with the premultiplied blending set
                // in onSurfaceCreated.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Uses linear filtering without mipmaps and clamps to the edge, which OpenGL ES 2 requires for
     * textures whose sides are not powers of two. Clamping also keeps shifted mask coordinates
     * from wrapping to the far side.
     */
    private static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    /** One layer of the image as the renderer holds it: bitmap, mask, textures and offsets. */
    static final class GlLayer {
        /**
         * Index from the image, used by setLayerBitmap and setLayerMask to find the layer.
         */
        final int index;
        final Power power;
        final Power maskPower;
        /**
         * Layer shift in view units, sent as uOffset.
         */
        final float[] offset = new float[2];
        /**
         * Mask shift, sent as uMaskOffset; it stays at 0 when there is no maskPower.
         */
        final float[] maskOffset = new float[2];
        Bitmap bitmap;
        Bitmap mask;
        /**
         * GL texture names, 0 while not uploaded in the current context.
         */
        int texture;
        int maskTexture;

        GlLayer(int index, Power power, Power maskPower) {
            this.index = index;
            this.power = power;
            this.maskPower = maskPower;
        }

        // The layer moves by the orientation times its power, its mask by the orientation times the mask's power
        void shift(float[] orientation) {
            // Example: orientation (0.5, -0.2) and power (0.1, 0.2) give offset (0.05, -0.04),
            // which moves the layer 2.5% of the view width right and 2% of its height down.
            this.offset[0] = orientation[0] * this.power.getX();
            this.offset[1] = orientation[1] * this.power.getY();
            if (this.maskPower != null) {
                this.maskOffset[0] = orientation[0] * this.maskPower.getX();
                this.maskOffset[1] = orientation[1] * this.maskPower.getY();
            }
        }
    }
}
