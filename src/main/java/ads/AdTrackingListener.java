package ads;

import app.common.analytics.EventLogger;

import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

public class AdTrackingListener extends AdListener {
    private String placementId;

    public AdTrackingListener(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_click", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_closed", null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_failed", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_show", null);
    }

    @Override
    public void onAdLoaded() {
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_success", null);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        EventLogger.logEvent(App.getAppContext(), this.placementId, "ad_show", null);
    }
}
