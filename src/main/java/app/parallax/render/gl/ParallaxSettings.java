/*
 * Mutable settings shared by the base renderer and GlRenderer: a load hook, an orientation
 * listener that receives two-element angle arrays, and an orientation mode.
 */
package app.parallax.render.gl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ParallaxSettings {
    private Function0<Unit> onLoad;
    private Function1<? super float[], Unit> orientationListener;
    /**
     * The base renderer checks only for 1, which selects angles (2, 1); any other value swaps the
     * pair.
     */
    private int orientation = 1;

    public final Function0<Unit> getOnLoad() {
        return this.onLoad;
    }

    public final Function1<float[], Unit> getOrientationListener() {
        // An unchecked cast that narrows the stored wildcard type.
        return (Function1<float[], Unit>) orientationListener;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOnLoad(Function0<Unit> value) {
        this.onLoad = value;
    }

    public final void setOrientationListener(Function1<? super float[], Unit> value) {
        this.orientationListener = value;
    }

    public final void setOrientation(int value) {
        this.orientation = value;
    }
}
