/*
 * Receives the SDK's rewarded-video events and forwards four of them to the RewardAdCallback
 * registered with RewardAdManager. Events are dropped when no callback is set or its weak
 * reference has been cleared. The two load-result methods also reset RewardAdManager's loading
 * flag, so loadAd can start another request.
 */
package ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public final class RewardedListener implements RewardedVideoAdListener {
    RewardedListener() {
    }

    @Override
    public void onRewarded(RewardItem item) {
        WeakReference callbackRef = RewardAdManager.getCallback();
        RewardAdCallback callback;

        // Either value can be null: the reference when setCallback was never called or was given
        // null, and the referent once the callback has been collected.
        if (callbackRef != null && (callback = (RewardAdCallback) callbackRef.get()) != null) {
            callback.onRewarded();
        }

    }

    @Override
    public void onRewardedVideoAdClosed() {
        WeakReference callbackRef = RewardAdManager.getCallback();
        RewardAdCallback callback;

        if (callbackRef != null && (callback = (RewardAdCallback) callbackRef.get()) != null) {
            callback.onRewardedVideoAdClosed();
        }

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Cleared before notifying, so a callback that retries through loadAd is not turned away
        // as already loading.
        RewardAdManager.setLoading(false);
        WeakReference callbackRef = RewardAdManager.getCallback();
        RewardAdCallback callback;
        if (callbackRef != null && (callback = (RewardAdCallback) callbackRef.get()) != null) {
            callback.onRewardedVideoAdFailedToLoad();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        RewardAdManager.setLoading(false);
        WeakReference callbackRef = RewardAdManager.getCallback();
        RewardAdCallback callback;
        if (callbackRef != null && (callback = (RewardAdCallback) callbackRef.get()) != null) {
            callback.onRewardedVideoAdLoaded();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
