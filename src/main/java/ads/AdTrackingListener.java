/*
 * Turns ad lifecycle callbacks into analytics events: each instance carries one placement id, and
 * every overridden callback records a single named event for that placement through EventLogger
 * with the application context.
 */
package ads;

import app.analytics2.EventLogger;

import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

public class AdTrackingListener extends AdListener {
    /**
     * Passed unchanged as the second argument of every recorded event.
     */
    private String placementId;

    public AdTrackingListener(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_click", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_closed", null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is not recorded, so every failure cause shares the one "ad_failed" event.
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_failed", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_show", null);
    }

    @Override
    public void onAdLoaded() {
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_success", null);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Records the same "ad_show" name as onAdImpression, so the two callbacks cannot be told
        // apart in the logged events.
        EventLogger.recordEventWithParams(App.getAppContext(), this.placementId, "ad_show", null);
    }
}
