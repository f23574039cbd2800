package ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public final class RewardedListener implements RewardedVideoAdListener {
    RewardedListener() {
    }

    @Override
    public void onRewarded(RewardItem item) {
        WeakReference it = RewardAdManager.getCallback();
        RewardAdCallback callback;

        if (it != null && (callback = (RewardAdCallback) it.get()) != null) {
            callback.onRewarded();
        }

    }

    @Override
    public void onRewardedVideoAdClosed() {
        WeakReference it = RewardAdManager.getCallback();
        RewardAdCallback callback;

        if (it != null && (callback = (RewardAdCallback) it.get()) != null) {
            callback.onRewardedVideoAdClosed();
        }

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        RewardAdManager.setLoading(false);
        WeakReference it = RewardAdManager.getCallback();
        RewardAdCallback callback;
        if (it != null && (callback = (RewardAdCallback) it.get()) != null) {
            callback.onRewardedVideoAdFailedToLoad();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        RewardAdManager.setLoading(false);
        WeakReference it = RewardAdManager.getCallback();
        RewardAdCallback callback;
        if (it != null && (callback = (RewardAdCallback) it.get()) != null) {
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
