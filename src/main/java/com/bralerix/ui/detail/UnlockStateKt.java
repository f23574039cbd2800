/*
 * Keeps the per-channel unlock flags in preferences under "wa_unlocked" and "tg_unlocked", both
 * false until set, and maps pager positions to page types by remainder mod 3. The code here only
 * ever sets these flags to true. Loading an ad is skipped once one is loaded or both flags are
 * set.
 */
package com.bralerix.ui.detail;

import ads.RewardAdManager;

import android.content.Context;

import data.store.prefs.util.PreferenceUtils;

public final class UnlockStateKt {
    public static final boolean isWhatsAppUnlocked(Context context) {
        return PreferenceUtils.getBoolean(context, "wa_unlocked", false);
    }

    public static final boolean isTelegramUnlocked(Context context) {
        return PreferenceUtils.getBoolean(context, "tg_unlocked", false);
    }

    public static final void unlockWhatsApp(Context context) {
        PreferenceUtils.putBoolean(context, "wa_unlocked", true);
    }

    public static final void unlockTelegram(Context context) {
        PreferenceUtils.putBoolean(context, "tg_unlocked", true);
    }

    public static final boolean isWhatsAppPage(int position) {
        // Example: positions 3, 4 and 5 give a WhatsApp page, a Telegram page and neither.
        return position % 3 == 0;
    }

    public static final boolean isTelegramPage(int position) {
        return position % 3 == 1;
    }

    // Preloads the reward ad while a page is still locked and no ad is ready yet
    public static final void preloadRewardAdIfLocked(Context context) {
        RewardAdManager rewardAdManager = RewardAdManager.instance;
        if (rewardAdManager.isAdLoaded(context)) {
            return;
        }
        if (isWhatsAppUnlocked(context) && isTelegramUnlocked(context)) {
            return;
        }
        rewardAdManager.loadAd(context);
    }
}
