// Stand-in for Google Mobile Ads (play-services-ads): NativeAd, here only the holder of Image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
