package com.bralerix.ui.home.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.keyboard.match.Keyboards;
import app.network.client.Callbacks;

import com.bralerix.ui.home.HomeActivity;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubs.server.Received;
import stubs.server.StubServers;
import stubs.server.ThemeStoreServer;

@RunWith(RobolectricTestRunner.class)
public class MoreThemesFragmentTest {

    /**
     * The servers start once for the whole class, before any test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    /**
     * Copies the server's list before counting, so requests that arrive meanwhile do not change it
     * mid-loop; a path counts only on an exact match.
     */
    private static int received(String path) {
        int count = 0;
        for (Received request : new ArrayList<>(ThemeStoreServer.received())) {
            count += request.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    private static void showPage(ViewPager pager, int page) {
        // Jumps without smooth scrolling, and the idle runs the page's fragment transaction.
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsFillFromTheirCategoriesAndClicksLaunchOrOfferTheTheme() throws Exception {
        // Rose Garden is installed here, so its customize card launches it instead of offering an
        // install.
        Keyboards.install("com.ikeyboard.theme.rose.garden", 1);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        showPage(pager, 2);
        RecyclerView customize = activity.findViewById(R.id.customizeRV);
        RecyclerView featured = activity.findViewById(R.id.featuredRV);
        Callbacks.await(() -> customize.getAdapter().getItemCount() == 3 && featured.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper();
        View card = customize.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rose Garden", ((TextView) card.findViewById(R.id.nameTV)).getText().toString());
        ImageView thumb = card.findViewById(R.id.previewIV);
        // The placeholder is shown until the thumbnail image arrives, so a different source
        // resource means the load finished.
        Callbacks.await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.promotion_theme_placeholder);

        // back on the page, the lists come from the cache
        int requests = received("/v1/categories/customize/themesByPage") + received("/v1/categories/featured/themesByPage");
        showPage(pager, 0);
        showPage(pager, 2);
        // The list is looked up again, as the page's views may have been rebuilt after leaving it.
        RecyclerView again = activity.findViewById(R.id.customizeRV);
        assertEquals(3, again.getAdapter().getItemCount());
        assertEquals(requests, received("/v1/categories/customize/themesByPage") + received("/v1/categories/featured/themesByPage"));

        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ikeyboard.theme.rose.garden", launched.getComponent().getPackageName());

        RecyclerView featuredAgain = activity.findViewById(R.id.featuredRV);
        featuredAgain.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The featured card starts no activity here; it shows a dialog fragment tagged "install".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("install"));
    }
}
