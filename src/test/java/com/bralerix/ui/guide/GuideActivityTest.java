/*
 * Covers GuideActivity's exits and its page timer. The pager's five pages advance on their own
 * every few seconds and wrap from the last to the first. Continue, or an earlier "apply_kb" flag,
 * hands over to HomeActivity. Back opens an "exit" dialog with a banner. With a matching keyboard
 * set, the hand-over waits for posted main-looper work.
 */
package com.bralerix.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.plugin.manager.TestApp;
import com.bralerix.ui.home.HomeActivity;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.keyboard.match.Keyboards;
import app.keyboard.match.packages.PackageNames;
import app.network.client.Callbacks;
import data.store.prefs.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GuideActivityTest {

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * start. Home must be that start, and the guide must finish itself.
     */
    private static void assertWentHome(GuideActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guidePagesTurnWithTheirTitlesAndContinueGoesHome() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView title = activity.findViewById(R.id.descTV);
        assertEquals(5, pager.getAdapter().getCount());
        Callbacks.await(() -> ((ImageView) activity.findViewById(R.id.bgIV)).getDrawable() != null);
        // The guide must not leave on its own once it is on screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(3);
        assertEquals(activity.getString(R.string.keyboard_tg_guide_title), title.getText().toString());
        // Five pages, indices 0 to 4: after 3 seconds page 3 turns to 4, and 3 seconds later 4
        // wraps back to 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.more_guide_title), title.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.continueTV).performClick();
        assertWentHome(activity);
    }

    @Test
    public void backOpensTheExitDialogWithItsBanner() {
        // Runs any pending main-looper tasks before the activity exists, so the idle after back
        // only runs what the activity posted.
        ShadowLooper.idleMainLooper();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        View adLayout = exit.getView().findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(((TextView) adLayout.findViewById(R.id.ad_title)).getText().toString().startsWith("Ad "));
    }

    @Test
    public void userWhoAppliedTheThemeGoesStraightHome() {
        // With this flag set, setup alone must reach Home with no click.
        PreferenceUtils.putBoolean(TestApp.getAppContext(), "apply_kb", true);

        assertWentHome(Robolectric.buildActivity(GuideActivity.class).setup().get());
    }

    @Test
    public void withAMatchingKeyboardTheSplashAdPlaysBeforeTheHandOver() {
        ShadowLooper.idleMainLooper();
        // Installs that package and makes it both input methods passed to setInputMethods.
        InputMethodInfo kika = Keyboards.install(PackageNames.PACKAGE_NAME_1, 212401);
        Keyboards.setInputMethods(kika, kika);
        PreferenceUtils.putBoolean(TestApp.getAppContext(), "apply_kb", true);

        // Only create is run: nothing has started yet, and the hand-over comes only after the
        // looper runs the posted work.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).create();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        ShadowLooper.idleMainLooper();
        assertWentHome(controller.get());
    }
}
