// Stand-in for Google Mobile Ads (play-services-ads): UnifiedNativeAdView, the layout container of
// a native ad. This stand-in records no clicks or impressions, so the registered views are not kept.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    /**
     * Ignores the ad, unlike the real view, which binds the ad to it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
