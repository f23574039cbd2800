/*
 * Shows a swipeable screen of keyboard-theme previews in which each page targets WhatsApp,
 * Telegram or all apps, and lets the user apply the theme or unlock a channel's page by watching a
 * reward ad. Page changes, reward-ad callbacks and onResume all lead to updateUnlockState, which
 * reads the unlock flags from UnlockStateKt and switches between the unlock controls and the apply
 * button. Applying goes through ThemeInstallHelper. When the helper reports that it sent the user
 * away, it is kept in pendingInstall and finished in onResume. The activity registers itself as
 * the RewardAdManager callback in initData, and onDestroy unregisters it only if it is still the
 * registered callback.
 */
package com.bralerix.ui.detail;

import app.keyboard.match.KeyboardMatchManager;
import app.keyboard.match.packages.PackageNames;
import ads.ApplyAdManager;
import ads.RewardAdCallback;
import ads.RewardAdManager;
import ads.SplashAdLoader;
import ui.binding.DetailActivityBinding;
import app.theme.core.style.StyleHelper;
import com.bralerix.ui.guide.ripple.RippleHandAnimator;
import app.base.BaseViewBindingActivity;
import app.theme.ui.dialog.install.InstallDialogFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import image.load.glide.transform.BitmapTransform;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeInstallHelper;
import com.bralerix.plugin.manager.ThemeNameResolver;
import com.bralerix.plugin.view.RippleTextView;

import data.store.prefs.util.PreferenceUtils;

public final class DetailActivity extends BaseViewBindingActivity<DetailActivityBinding> implements View.OnClickListener, RewardAdCallback {

    public static final Companion Companion = new Companion();
    /**
     * Holds an install started by applyKeyboard that sent the user to another screen; onResume
     * runs its remaining update and checkout steps once, then clears it.
     */
    private ThemeInstallHelper pendingInstall;
    /**
     * Created in initView and null before that, which is why onPause and onResume check it first.
     */
    private RippleHandAnimator rippleAnimator;

    /**
     * Called by the pager's page-change listener, so every newly selected page refreshes the
     * unlock and apply controls.
     */
    public static final void onPageChanged(DetailActivity activity, int position) {
        activity.updateUnlockState(position);
    }

    private final void scheduleAdjustUi(ViewPager viewPager) {
        // Posted so the measurement runs after the pager has laid out its first child; running it
        // at once could find no child or zero sizes.
        viewPager.post(() -> centerPreviewPage(DetailActivity.this, viewPager));
    }

    private static final void centerPreviewPage(DetailActivity activity, ViewPager viewPager) {
        ImageView imageView;
        // The posted runnable can run after the activity has started finishing, so it returns
        // without touching the views.
        if (activity.isFinishing()) {
            return;
        }
        View childAt = viewPager.getChildAt(0);
        if (childAt == null) {
            imageView = null;
        }
        else {
            imageView = childAt.findViewById(R.id.previewIV);
        }
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Half of the horizontal space left over when the preview is scaled to fill the
                // image view's content height. Example: a 1000x800 content area and a 600x800
                // drawable give a scaled width of 800*600/800 = 600, so (1000-600)/2 = 200.
                int width = (((imageView.getWidth() - imageView.getPaddingLeft()) - imageView.getPaddingRight() - (((imageView.getHeight() - imageView.getPaddingTop()) - imageView.getPaddingBottom()) * intrinsicWidth) / intrinsicHeight)) / 2;
                if (width > 0) {
                    // Adds the margin to both sides of the pager, which narrows the pages to the
                    // image's drawn width; a zero or negative margin leaves the padding unchanged.
                    viewPager.setPadding(viewPager.getPaddingLeft() + width, viewPager.getPaddingTop(), viewPager.getPaddingRight() + width, viewPager.getPaddingBottom());
                }
            }
        }
    }

    private final void applyKeyboard(boolean forWhatsApp, boolean forTelegram) {
        PreferenceUtils.putBoolean(App.getAppContext(), "apply_kb", true);
        ThemeInstallHelper themeInstallHelper = new ThemeInstallHelper(this, forWhatsApp, forTelegram);
        themeInstallHelper.install();
        // If the helper stayed in the app, the install is finished now; otherwise the last two
        // steps wait in pendingInstall until onResume.
        if (!themeInstallHelper.isSentAway()) {
            themeInstallHelper.update();
            themeInstallHelper.openCheckOut();
        }
        else {
            this.pendingInstall = themeInstallHelper;
        }
        SplashAdLoader.getInstance().startLoading();
    }

    private final void showApplyButton() {
        DetailActivityBinding binding = getBinding();
        // INVISIBLE keeps the unlock layout's space in the layout, whereas showUnlockButtons hides
        // the apply text with GONE.
        binding.unlockLayout.setVisibility(View.INVISIBLE);
        binding.applyText.setVisibility(View.VISIBLE);
    }

    private final void showUnlockButtons() {
        DetailActivityBinding binding = getBinding();
        binding.unlockLayout.setVisibility(View.VISIBLE);
        binding.applyText.setVisibility(View.GONE);
        // While RewardAdManager is loading, a progress indicator replaces the unlock icon; the
        // ad-loaded and ad-failed callbacks call updateUnlockState again to swap it back.
        if (RewardAdManager.instance.isLoading()) {
            binding.loadingIndicator.setVisibility(View.VISIBLE);
            binding.unlockIcon.setVisibility(View.GONE);
            return;
        }
        binding.loadingIndicator.setVisibility(View.GONE);
        binding.unlockIcon.setVisibility(View.VISIBLE);
    }

    private final void loadPreviewImage() {
        Glide.with(this).load(Integer.valueOf(R.drawable.keyboard_preview_screenshot)).asBitmap().transform(new BitmapTransform(getApplicationContext())).into(getBinding().backgroundImage);
    }

    private final void setupPager() {
        ViewPager viewPager = getBinding().viewPager;
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DetailActivity.onPageChanged(DetailActivity.this, position);
            }
        });
        // Starts near the middle of the adapter's Integer.MAX_VALUE pages so the user can swipe
        // either way. 1073741823 is divisible by 3, so the page type matches the extra: 0 opens a
        // WhatsApp page, 1 a Telegram page and 2 the all-apps page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0) + 1073741823);
        scheduleAdjustUi(viewPager);
    }

    private final void showInstallDialog() {
        String keyboardPackage = ThemeNameResolver.getKeyboardPackageName(getApplicationContext());
        String emojiKeyboardPackage = PackageNames.PACKAGE_NAME_4;
        // The name and the icon use the emoji variant only when the resolved package equals
        // PACKAGE_NAME_4; any other package gets the other resources.
        int keyboardNameRes = TextUtils.equals(emojiKeyboardPackage, keyboardPackage) ? R.string.emoji_keyboard : R.string.kika_keyboard;
        int keyboardIconRes = TextUtils.equals(emojiKeyboardPackage, keyboardPackage) ? R.drawable.ic_emoji_pro : R.drawable.ic_kika_keyboard;
        InstallDialogFragment.Companion companion = InstallDialogFragment.Companion;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String keyboardName = getString(keyboardNameRes);
        String description = getString(R.string.install_keyboard_desc);
        companion.show(supportFragmentManager, keyboardPackage, keyboardName, description, R.drawable.keyboard_preview_screenshot, keyboardIconRes);
    }

    private final void updateUnlockState(int position) {
        // Only WhatsApp and Telegram pages can be locked; every other page always shows the apply
        // button.
        if (UnlockStateKt.isWhatsAppPage(position)) {
            Context applicationContext = getApplicationContext();
            if (!UnlockStateKt.isWhatsAppUnlocked(applicationContext)) {
                showUnlockButtons();
                return;
            }
            showApplyButton();
        }
        else if (UnlockStateKt.isTelegramPage(position)) {
            Context applicationContext = getApplicationContext();
            if (!UnlockStateKt.isTelegramUnlocked(applicationContext)) {
                showUnlockButtons();
                return;
            }
            showApplyButton();
        }
        else {
            showApplyButton();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad() {
        // Runs the interface defaults first, then refreshes the controls so the loading indicator
        // gives way to the unlock icon after a failed load.
        RewardAdCallback.CallbackDefaults.onRewardedVideoAdFailedToLoad(this);
        if (isFinishing()) {
            return;
        }
        updateUnlockState(getBinding().viewPager.getCurrentItem());
    }

    @Override
    public void onRewarded() {
        RewardAdCallback.CallbackDefaults.onRewarded(this);
        if (isFinishing()) {
            return;
        }
        // Unlocks only the channel of the page that is visible when the reward arrives. At most
        // one of the two checks can match, because they test different remainders mod 3.
        int currentItem = getBinding().viewPager.getCurrentItem();
        if (UnlockStateKt.isWhatsAppPage(currentItem)) {
            Context applicationContext = getApplicationContext();
            UnlockStateKt.unlockWhatsApp(applicationContext);
        }
        if (UnlockStateKt.isTelegramPage(currentItem)) {
            Context applicationContext = getApplicationContext();
            UnlockStateKt.unlockTelegram(applicationContext);
        }
        updateUnlockState(currentItem);
    }

    @Override
    protected void initData() {
        getBinding().backIcon.setOnClickListener(this);
        getBinding().unlockText.setOnClickListener(this);
        getBinding().applyText.setOnClickListener(this);
        // Makes this activity the reward-ad listener; onDestroy clears it again.
        RewardAdManager.instance.setCallback(this);
    }

    @Override
    protected void initView() {
        loadPreviewImage();
        setupPager();
        RippleTextView rippleTextView = getBinding().rippleText;
        ImageView imageView = getBinding().handIcon;
        this.rippleAnimator = new RippleHandAnimator(rippleTextView, imageView);
    }

    @Override
    public void finish() {
        // Refreshes the apply ads before every finish, including the one from the back button.
        ApplyAdManager.getInstance().refreshApplyAds();
        super.finish();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * When the bit with value 2 is set in defaultsMask, the position is forced to 2, which
         * opens the all-apps page; otherwise the given position is used.
         */
        public static void launchDefault(Companion companion, Fragment fragment, int position, int defaultsMask, Object marker) {
            companion.launch(fragment, (defaultsMask & 2) != 0 ? 2 : position);
        }

        public final void launch(Fragment fragment, int position) {
            Intent intent = new Intent(fragment.getContext(), DetailActivity.class);
            intent.putExtra("position", position);
            fragment.startActivity(intent);
        }
    }

    @Override
    protected DetailActivityBinding createBinding() {
        return DetailActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the checkout request returns resultCode 2, and then shows the
        // StyleHelper UI.
        if (requestCode == ThemeInstallHelper.REQUEST_CODE_CHECK_OUT && resultCode == 2) {
            new StyleHelper(getApplicationContext()).show(this, null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Handles clicks by view id: apply, back and unlock; any other id does nothing.
        if (id != R.id.applyTV) {
            if (id != R.id.backIV) {
                if (id == R.id.unlockTV) {
                    RewardAdManager rewardAdManager = RewardAdManager.instance;
                    // Shows the ad if one is ready. Otherwise it starts loading and refreshes, so
                    // the loading indicator can appear until a load callback arrives.
                    if (rewardAdManager.isAdLoaded(this)) {
                        rewardAdManager.showAd(this);
                        return;
                    }
                    rewardAdManager.loadAd(this);
                    updateUnlockState(getBinding().viewPager.getCurrentItem());
                    return;
                }
                return;
            }
            finish();
        }
        else if (KeyboardMatchManager.getInstance().isMatched(getApplicationContext())) {
            int currentItem = getBinding().viewPager.getCurrentItem();
            // The current page decides which channel flags the install helper receives; the
            // all-apps page passes false for both.
            applyKeyboard(UnlockStateKt.isWhatsAppPage(currentItem), UnlockStateKt.isTelegramPage(currentItem));
        }
        else {
            showInstallDialog();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SplashAdLoader.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared callback only if it still points to this activity, so a newer detail
        // screen that registered itself stays registered.
        if (RewardAdManager.getCallback() != null && RewardAdManager.getCallback().get() == this) {
            RewardAdManager.instance.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RippleHandAnimator rippleHandAnimator = this.rippleAnimator;
        if (rippleHandAnimator != null) {
            rippleHandAnimator.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the deferred install only once; clearing the field first keeps a later resume from
        // running it again.
        ThemeInstallHelper themeInstallHelper = this.pendingInstall;
        if (themeInstallHelper != null) {
            this.pendingInstall = null;
            themeInstallHelper.update();
            themeInstallHelper.openCheckOut();
        }
        RippleHandAnimator rippleHandAnimator = this.rippleAnimator;
        if (rippleHandAnimator != null) {
            rippleHandAnimator.start();
        }
        Context applicationContext = getApplicationContext();
        // Unlock flags or the ad state may have changed while the activity was paused, so it
        // preloads an ad if one is needed and redraws the controls.
        UnlockStateKt.preloadRewardAdIfLocked(applicationContext);
        updateUnlockState(getBinding().viewPager.getCurrentItem());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        RewardAdCallback.CallbackDefaults.onRewardedVideoAdClosed(this);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        RewardAdCallback.CallbackDefaults.onRewardedVideoAdLoaded(this);
        if (isFinishing()) {
            return;
        }
        updateUnlockState(getBinding().viewPager.getCurrentItem());
    }
}
