/*
 * Exercises HomeActivity's pager pages. Each page shows a native banner whose title is laid out
 * with real width. Page 0's apply control opens DetailActivity at position 2. On page 1, opening
 * and leaving the WhatsApp detail screen reveals a rewarded-ad Telegram unlock. Taking that unlock
 * is stored, hides the unlock and shows the WhatsApp unlock layout. openHome must run before
 * page() and the checks, since it fills the shared fields.
 */
package com.bralerix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bralerix.plugin.manager.TestApp;
import com.bralerix.ui.detail.DetailActivity;
import com.bralerix.ui.detail.UnlockStateKt;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.network.client.Callbacks;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> home;
    private HomeActivity activity;
    private ViewPager pager;

    /**
     * setCurrentItem queues the page's fragment transaction and the idle runs it. instantiateItem
     * then hands back that page's fragment, and finishUpdate closes the update it opened, as the
     * PagerAdapter contract requires.
     */
    private View page(int position) {
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return fragment.getView();
    }

    private void openHome() {
        ShadowLooper.idleMainLooper();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = home.get();
        pager = activity.findViewById(R.id.viewPager);
    }

    private static void assertBanner(View page) {
        View ad = page.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, ad.getVisibility());
        TextView title = ad.findViewById(R.id.ad_title);
        assertTrue(title.getText().toString().startsWith("Ad "));
        // Measures at the container's exact width with free height; a title wider than zero shows
        // the ad text really laid out.
        ad.measure(View.MeasureSpec.makeMeasureSpec(ad.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(title.getMeasuredWidth() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPageShowsABannerAndTheGuideOpensTheAllPage() throws Exception {
        openHome();
        // Visits the pages from last to first, each through page(), so every fragment is built
        // before its banner is read.
        for (int position = 2; position >= 0; position--) {
            assertBanner(page(position));
        }
        LottieAnimationView animation = page(0).findViewById(R.id.animationView);
        // The animation loads its composition off the main thread, so the click waits until it is
        // set.
        Callbacks.await(() -> animation.getComposition() != null);

        page(0).findViewById(R.id.applyV).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("position", -1));
    }

    @Test
    public void rewardedAdUnlocksTheTelegramCardAfterTheDetailScreenWasOpen() {
        openHome();
        View unlock = page(1);
        unlock.findViewById(R.id.waCardView).performClick();
        // The steps follow Android's order when one activity covers another and the user goes
        // back. Home pauses, detail starts, then back is pressed and detail pauses. Home resumes
        // before detail stops, so home's resume sees the detail visit.
        home.pause();
        ActivityController<DetailActivity> detail =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        detail.get().onBackPressed();
        detail.pause();
        home.resume();
        detail.stop().destroy();
        View unlockTelegram = unlock.findViewById(R.id.unlockTGLayout);
        assertEquals(View.VISIBLE, unlockTelegram.getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tgWatchAdView).getVisibility());

        unlockTelegram.performClick();
        // Running the looper lets the rewarded ad play and report its reward, which stores the
        // Telegram unlock.
        ShadowLooper.idleMainLooper();

        assertTrue(UnlockStateKt.isTelegramUnlocked(activity));
        assertEquals(View.GONE, unlockTelegram.getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tgUnlockedView).getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.unlockWALayout).getVisibility());
    }
}
