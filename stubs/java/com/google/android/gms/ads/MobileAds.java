// Stand-in for Google Mobile Ads (play-services-ads): MobileAds, holder of the app's one rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.WeakHashMap;

/**
 * Keeps one rewarded video ad per application context, made on first request.
 */
public class MobileAds {
    private static final WeakHashMap<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    private MobileAds() {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext();
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(app);
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
            rewardedVideoAds.put(app, rewardedVideoAd);
        }
        return rewardedVideoAd;
    }
}
