/*
 * Shows two lockable rows and three cards that open the detail screen, above a native ad slot.
 * Unlocking a row requires watching a rewarded ad. A tap sets that row's pending flag and shows
 * the ad, or starts a load if none is ready. When the reward arrives, each pending row is unlocked
 * and the view refreshed; closing the ad clears both flags. The fragment registers itself as the
 * shared RewardAdManager callback in initView and onResume and clears it in onDestroyView.
 */
package com.bralerix.ui.home.unlock;

import ads.RewardAdCallback;
import ads.RewardAdManager;
import app.core.shared.databinding.UnlockBinding;
import app.base.BaseNativeAdFragment;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.ui.detail.DetailActivity;
import com.bralerix.ui.detail.UnlockStateKt;

public final class UnlockFragment extends BaseNativeAdFragment<UnlockBinding> implements View.OnClickListener, RewardAdCallback {
   /**
    * Set only when an ad is shown from that row's tap, and cleared when the ad closes, so
    * onRewarded unlocks only the row that asked.
    */
   private boolean waUnlockPending;
   private boolean tgUnlockPending;

   private final void refreshUnlockState() {
      this.refreshWhatsAppUnlock();
      this.refreshTelegramUnlock();
   }

   /**
    * When locked, the row shows the loading view instead of the watch-ad view while the shared
    * manager reports a load in progress; when unlocked, the whole unlock layout is hidden.
    */
   private final void refreshTelegramUnlock() {
      Context context = this.requireContext();
      boolean isTelegramUnlocked = UnlockStateKt.isTelegramUnlocked(context);
      if (isTelegramUnlocked) {
         this.getBinding().unlockTGLayout.setVisibility(View.GONE);
         this.getBinding().tgUnlockedView.setVisibility(View.VISIBLE);
         this.getBinding().tgLockView.setVisibility(View.GONE);
      } else {
         this.getBinding().unlockTGLayout.setVisibility(View.VISIBLE);
         if (RewardAdManager.instance.isLoading()) {
            this.getBinding().tgWatchAdView.setVisibility(View.GONE);
            this.getBinding().tgLoadingView.setVisibility(View.VISIBLE);
         } else {
            this.getBinding().tgWatchAdView.setVisibility(View.VISIBLE);
            this.getBinding().tgLoadingView.setVisibility(View.GONE);
         }

         this.getBinding().tgUnlockedView.setVisibility(View.GONE);
         this.getBinding().tgLockView.setVisibility(View.VISIBLE);
      }

   }

   private final void refreshWhatsAppUnlock() {
      Context context = this.requireContext();
      boolean isWhatsAppUnlocked = UnlockStateKt.isWhatsAppUnlocked(context);
      if (isWhatsAppUnlocked) {
         this.getBinding().unlockWALayout.setVisibility(View.GONE);
         this.getBinding().waUnlockedView.setVisibility(View.VISIBLE);
         this.getBinding().waLockView.setVisibility(View.GONE);
      } else {
         this.getBinding().unlockWALayout.setVisibility(View.VISIBLE);
         if (RewardAdManager.instance.isLoading()) {
            this.getBinding().waWatchAdView.setVisibility(View.GONE);
            this.getBinding().waLoadingView.setVisibility(View.VISIBLE);
         } else {
            this.getBinding().waWatchAdView.setVisibility(View.VISIBLE);
            this.getBinding().waLoadingView.setVisibility(View.GONE);
         }

         this.getBinding().waUnlockedView.setVisibility(View.GONE);
         this.getBinding().waLockView.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void onRewardedVideoAdFailedToLoad() {
      RewardAdCallback.CallbackDefaults.onRewardedVideoAdFailedToLoad(this);
      // Callbacks can arrive after the fragment is detached, where requireContext would throw, so
      // they return early unless it is added.
      if (!this.isAdded()) {
         return;
      } else {
         this.refreshUnlockState();
      }
   }

   @Override
   public void onRewarded() {
      RewardAdCallback.CallbackDefaults.onRewarded(this);
      if (!this.isAdded()) {
         return;
      } else {
         // Both flags are checked on their own, so if both are set, one reward unlocks both rows.
         if (waUnlockPending) {
            Context context = this.requireContext();
            UnlockStateKt.unlockWhatsApp(context);
         }

         if (tgUnlockPending) {
            Context context = this.requireContext();
            UnlockStateKt.unlockTelegram(context);
         }

         this.refreshUnlockState();
      }
   }

   @Override
   protected void initView() {
      this.getBinding().waCardView.setOnClickListener(this);
      this.getBinding().tgCardView.setOnClickListener(this);
      this.getBinding().allCardView.setOnClickListener(this);
      this.getBinding().unlockWALayout.setOnClickListener(this);
      this.getBinding().unlockTGLayout.setOnClickListener(this);
      // Installs this fragment as the manager's single callback so load, reward and close events
      // reach it.
      RewardAdManager.instance.setCallback(this);
   }

   @Override
   protected ViewGroup getAdContainer() {
      return this.getBinding().adContainer;
   }

   @Override
   protected UnlockBinding createBinding(LayoutInflater inflater, ViewGroup container) {
      return UnlockBinding.inflate(inflater, container, false);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.unlockWALayout:
            RewardAdManager rewardAd = RewardAdManager.instance;
            Context context = this.requireContext();
            // If no ad is ready, a load starts and the row is refreshed right after, so it
            // switches to the loading view whenever isLoading reports true.
            if (rewardAd.isAdLoaded(context)) {
               waUnlockPending = true;
               FragmentActivity activity = this.requireActivity();
               rewardAd.showAd(activity);
            } else {
               Context retryContext = this.requireContext();
               rewardAd.loadAd(retryContext);
               this.refreshWhatsAppUnlock();
            }
            break;
         case R.id.waCardView:
            // The three cards open DetailActivity with 0, 1 or 2 respectively.
            DetailActivity.Companion.launch(this, 0);
            break;
         case R.id.tgCardView:
            DetailActivity.Companion.launch(this, 1);
            break;
         case R.id.unlockTGLayout:
            RewardAdManager tgRewardAd = RewardAdManager.instance;
            Context tgContext = this.requireContext();
            if (tgRewardAd.isAdLoaded(tgContext)) {
               tgUnlockPending = true;
               FragmentActivity tgActivity = this.requireActivity();
               tgRewardAd.showAd(tgActivity);
            } else {
               Context tgRetryContext = this.requireContext();
               tgRewardAd.loadAd(tgRetryContext);
               this.refreshTelegramUnlock();
            }
            break;
         case R.id.allCardView:
            DetailActivity.Companion.launch(this, 2);
            break;
         default:
      }

   }

   @Override
   public void onRewardedVideoAdClosed() {
      waUnlockPending = false;
      tgUnlockPending = false;
   }

   @Override
   public void onDestroyView() {
      // Clearing the callback stops ad events from reaching a fragment whose view is gone.
      RewardAdManager.instance.setCallback(null);
      super.onDestroyView();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Callback registration is repeated here so that returning to this screen reclaims the
      // manager callback.
      RewardAdManager.instance.setCallback(this);
      Context context = this.requireContext();
      // preloadRewardAdIfLocked runs before the refresh, so the rows can already show any load it
      // starts.
      UnlockStateKt.preloadRewardAdIfLocked(context);
      this.refreshUnlockState();
   }

   @Override
   public void onRewardedVideoAdLoaded() {
      RewardAdCallback.CallbackDefaults.onRewardedVideoAdLoaded(this);
      if (!this.isAdded()) {
         return;
      } else {
         this.refreshUnlockState();
      }
   }
}
