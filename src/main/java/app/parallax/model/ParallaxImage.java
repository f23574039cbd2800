/*
 * Describes a whole parallax picture: its resolution, a background color kept as an unparsed
 * string, and an ordered list of layers. ParallaxRenderer reads the layers through getLayers;
 * equality and hashing cover all three fields.
 */
package app.parallax.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ParallaxImage {
    private final Resolution resolution;
    private final String backgroundColor;
    private final List<Layer> layers;

    public ParallaxImage(Resolution resolution, String backgroundColor, List<Layer> layers) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(layers, "layers");
        this.resolution = resolution;
        this.backgroundColor = backgroundColor;
        // The caller's list is kept by reference, so later changes to that list show up here and
        // alter equals and hashCode.
        this.layers = layers;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final List<Layer> getLayers() {
        return this.layers;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ParallaxImage)) {
            return false;
        } else {
            ParallaxImage image = (ParallaxImage)other;
            if (!Intrinsics.areEqual(this.resolution, image.resolution)) {
                return false;
            } else if (!Intrinsics.areEqual(this.backgroundColor, image.backgroundColor)) {
                return false;
            } else {
                // List equality compares elements pairwise with Layer.equals, so the same layers
                // in another order are not equal.
                return Intrinsics.areEqual(this.layers, image.layers);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.resolution.hashCode();
        // Equals ((resolutionHash*31 + colorHash)*31 + layersHash), so a resized Resolution also
        // changes this image's hash.
        return (result * 31 + this.backgroundColor.hashCode()) * 31 + this.layers.hashCode();
    }

    @Override
    public String toString() {
        return "ParallaxImage(resolution=" + this.resolution + ", backgroundColor=" + this.backgroundColor + ", layers=" + this.layers + ")";
    }
}
