// Stand-in for Google Mobile Ads (play-services-ads): UnifiedNativeAd, whose text comes from its
// unit id; it has no icon.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String adUnitId;

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Ad body " + adUnitId;
    }

    public String getCallToAction() {
        return "Ad action " + adUnitId;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    // Nothing is held to release.
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
