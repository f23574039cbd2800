// Stand-in for Google Mobile Ads (play-services-ads): RewardItem, the reward handed to onRewarded
// (the code reads nothing of it).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
