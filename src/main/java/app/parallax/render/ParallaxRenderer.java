/*
 * Walks a ParallaxImage and hands its parts to four callbacks supplied at construction. Each
 * render call invokes them in a fixed order: the image once, every layer bitmap, every mask that
 * exists, then the load callback once. No state is kept between calls.
 */
package app.parallax.render;

import app.parallax.model.Layer;
import app.parallax.model.Mask;
import app.parallax.model.ParallaxImage;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ParallaxRenderer {
    private final Function1<ParallaxImage, Unit> onImage;
    private final Function2<Integer, Bitmap, Unit> onLayerBitmap;
    private final Function2<Integer, Bitmap, Unit> onLayerMask;
    private final Function0<Unit> onLoad;

    public ParallaxRenderer(
            Function1<? super ParallaxImage, Unit> onImage,
            Function2<? super Integer, ? super Bitmap, Unit> onLayerBitmap,
            Function2<? super Integer, ? super Bitmap, Unit> onLayerMask,
            Function0<Unit> onLoad
    ) {
        Intrinsics.checkNotNullParameter(onImage, "onImage");
        Intrinsics.checkNotNullParameter(onLayerBitmap, "onLayerBitmap");
        Intrinsics.checkNotNullParameter(onLayerMask, "onLayerMask");
        Intrinsics.checkNotNullParameter(onLoad, "onLoad");

        // The casts narrow the wildcard types; the stored callbacks are only ever invoked with
        // ParallaxImage, Integer and Bitmap arguments, which fit those bounds.
        this.onImage = (Function1<ParallaxImage, Unit>) onImage;
        this.onLayerBitmap = (Function2<Integer, Bitmap, Unit>) onLayerBitmap;
        this.onLayerMask = (Function2<Integer, Bitmap, Unit>) onLayerMask;
        this.onLoad = onLoad;
    }

    public final void render(ParallaxImage parallaxImage) {
        Intrinsics.checkNotNullParameter(parallaxImage, "parallaxImage");

        onImage.invoke(parallaxImage);

        // A first full pass, so every bitmap is delivered before any mask; the index passed is the
        // layer's own index, not its list position.
        for (Layer layer : parallaxImage.getLayers())
            onLayerBitmap.invoke(layer.getIndex(), layer.getBitmap());

        for (Layer layer : parallaxImage.getLayers())
        {
            Mask mask = layer.getMask();

            // Layers without a mask are skipped, so for those the mask callback never fires.
            if (mask != null)
                onLayerMask.invoke(layer.getIndex(), mask.getBitmap());
        }

        // Fires even when the layer list is empty.
        onLoad.invoke();
    }

    public final void release()
    {

    }
}
