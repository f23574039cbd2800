/*
 * Stands in for android.app.wallpaper.WallpaperDescription, an SDK 36 class that the SDK 35 android-all
 * jar lacks: Robolectric 4.18.1's ShadowWallpaperManager names it in method signatures, so without it
 * WallpaperManager cannot be initialised under Robolectric on SDK 35. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
