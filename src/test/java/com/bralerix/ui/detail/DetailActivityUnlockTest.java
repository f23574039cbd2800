/*
 * Drives DetailActivity step by step through a rewarded-ad unlock. A page opened by position
 * starts locked, with a spinner until the ad loads. Clicking unlock, then running the main looper,
 * shows the apply button. New instances are then opened to check that the unlock outlasts the
 * activity and covers only that position.
 */
package com.bralerix.ui.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bralerix.plugin.manager.TestApp;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DetailActivityUnlockTest {

    /**
     * Returns the controller before any lifecycle step, so a test can run create, start and resume
     * itself; the "position" extra picks the page.
     */
    private static ActivityController<DetailActivity> build(int position) {
        Intent intent = new Intent(TestApp.getAppContext(), DetailActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(DetailActivity.class, intent);
    }

    /**
     * setup() runs the whole lifecycle up to visible, so the returned page is already built.
     */
    private static DetailActivity open(int position) {
        return build(position).setup().get();
    }

    private static void assertShows(DetailActivity activity, int visibleId, int hiddenId) {
        assertEquals(View.VISIBLE, activity.findViewById(visibleId).getVisibility());
        assertEquals(View.GONE, activity.findViewById(hiddenId).getVisibility());
    }

    @Test
    public void rewardedAdUnlocksTheWhatsAppPageForGood() {
        // the rewarded ad starts loading as the page shows
        DetailActivity activity = build(0).create().start().resume().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlockLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.applyTV).getVisibility());
        assertShows(activity, R.id.loadingIV, R.id.unlockIV);
        // Running the posted main-looper tasks lets the ad load complete, which swaps the spinner
        // for the unlock icon.
        ShadowLooper.idleMainLooper();
        assertShows(activity, R.id.unlockIV, R.id.loadingIV);

        activity.findViewById(R.id.unlockTV).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.applyTV).getVisibility());
        // The new instances below must read the unlock from stored state, since this one is
        // finished; position 1 staying locked shows the unlock is per page.
        activity.finish();
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.applyTV).getVisibility());
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.unlockLayout).getVisibility());
    }
}
