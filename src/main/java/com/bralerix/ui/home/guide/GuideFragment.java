/*
 * Shows an onboarding screen with a looping animation, a hand animation over the apply button and
 * a native ad slot. initData builds the RippleHandAnimator from the apply view and hand image, and
 * onVisibleChanged then starts or stops it together with the animation view as the fragment is
 * shown or hidden. Tapping either the apply button or the animation view leads to the same detail
 * screen.
 */
package com.bralerix.ui.home.guide;

import app.core.shared.databinding.GuideBinding;
import com.bralerix.ui.guide.ripple.RippleHandAnimator;
import app.base.BaseNativeAdFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.view.RippleTextView;
import com.bralerix.ui.detail.DetailActivity;

public final class GuideFragment extends BaseNativeAdFragment<GuideBinding> {

   private RippleHandAnimator handAnimator;

   /**
    * Playback follows visibility, so both animations run only while the fragment is visible and
    * are paused otherwise.
    */
   @Override
   protected void onVisibleChanged(boolean visible) {
      super.onVisibleChanged(visible);

      if (visible) {
         getBinding().animationView.playAnimation();
         // handAnimator stays null until initData runs, so a visibility change that arrives
         // earlier skips it instead of throwing.
         RippleHandAnimator animator = this.handAnimator;
         if (animator != null) {
            animator.start();
         }
      } else {
         getBinding().animationView.pauseAnimation();
         RippleHandAnimator animator = this.handAnimator;
         if (animator != null) {
            animator.stop();
         }
      }
   }

   @Override
   protected void initView() {
      super.initView();

      getBinding().applyV.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            GuideFragment.onApplyClick(GuideFragment.this, view);
         }
      });

      getBinding().animationView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            GuideFragment.onSkipClick(GuideFragment.this, view);
         }
      });
   }

   @Override
   protected void initData() {
      RippleTextView applyView = getBinding().applyV;
      ImageView handView = getBinding().handIV;
      this.handAnimator = new RippleHandAnimator(applyView, handView);
   }

   @Override
   protected ViewGroup getAdContainer() {
      return getBinding().adContainer;
   }

   private static final void onApplyClick(GuideFragment fragment, View view) {
      fragment.openDetail();
   }

   private static final void onSkipClick(GuideFragment fragment, View view) {
      fragment.openDetail();
   }

   /**
    * Both click handlers route here, so either tap launches DetailActivity with 0 as its first
    * argument.
    */
   private final void openDetail() {
      // the second argument is left at its default value
      DetailActivity.Companion.launchDefault(DetailActivity.Companion, this, 0, 2, null);
   }

   @Override
   protected GuideBinding createBinding(LayoutInflater inflater, ViewGroup container) {
      return GuideBinding.inflate(inflater, container, false);
   }
}
