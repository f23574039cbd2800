/*
 * Receives rewarded-video outcomes (loaded, failed to load, closed and reward earned), with a
 * nested holder of static methods that do nothing for each outcome.
 */
package ads;

public interface RewardAdCallback {
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad();

    void onRewardedVideoAdLoaded();

    void onRewarded();

    // No-op default implementations of the callback methods.
    public static final class CallbackDefaults {
        /**
         * Each method takes the callback as its argument and ignores it.
         */
        public static void onRewardedVideoAdLoaded(RewardAdCallback callback) {
        }

        public static void onRewardedVideoAdClosed(RewardAdCallback callback) {
        }

        public static void onRewardedVideoAdFailedToLoad(RewardAdCallback callback) {
        }

        public static void onRewarded(RewardAdCallback callback) {
        }
    }
}
