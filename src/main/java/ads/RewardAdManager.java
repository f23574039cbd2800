/*
 * Drives the single rewarded-video ad held by the SDK. loadAd starts a request unless one is
 * already loading or loaded, and it attaches a RewardedListener that clears the loading flag and
 * forwards results to the callback registered with setCallback. showAd displays the ad. The flag
 * and the callback are static, so every caller shares them.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import java.lang.ref.WeakReference;

public final class RewardAdManager {
    public static final RewardAdManager instance = new RewardAdManager();
    /**
     * loadAd sets this to true, and only setLoading clears it; RewardedListener calls setLoading
     * when a load succeeds or fails.
     */
    private static boolean loading;
    /**
     * Held weakly so the manager does not keep its owner alive; once the referent is collected,
     * results are dropped silently.
     */
    private static WeakReference<RewardAdCallback> callback;

    private RewardAdManager() {
    }

    public static final WeakReference getCallback() {
        return callback;
    }

    public static final void setLoading(boolean value) {
        loading = value;
    }

    private final void log(String msg) {
        Log.d("ThemeAd", msg);
    }

    public final boolean isAdLoaded(Context context) {
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        return rewardedVideoAd.isLoaded();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void loadAd(Context context) {
        if (loading) {
            log("reward already loading");
            return;
        }
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        if (rewardedVideoAd.isLoaded()) {
            return;
        }
        // Set before the request is issued, so a second call made during the request returns early
        // at the check above.
        loading = true;
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedListener());
        String rewardAdUnitId = context.getString(R.string.ad_test_1);
        log("reward load " + rewardAdUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdManager.addTestDevices(builder);
        rewardedVideoAd.loadAd(rewardAdUnitId, builder.build());
    }

    public final void setCallback(RewardAdCallback callback) {
        if (callback == null) {
            RewardAdManager.callback = null;
        } else {
            RewardAdManager.callback = new WeakReference<>(callback);
        }

    }

    public final void showAd(Context context) {
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // Shows whatever the shared SDK instance holds; isAdLoaded reports whether an ad is ready.
        rewardedVideoAd.show();
    }
}
