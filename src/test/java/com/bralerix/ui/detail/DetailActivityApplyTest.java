/*
 * Drives DetailActivity's apply button for position 2 through each state of the KIKA keyboard.
 * With none installed, an install dialog points to PACKAGE_NAME_2's store page. When KIKA is
 * current, a broadcast whose action is KIKA is sent, a check-out is started for result, and result
 * code 2 offers a wallpaper. When KIKA is installed but not current, its setup wizard runs first
 * and the check-out follows on resume. When KIKA is old, its store page opens, the update is
 * reported, and the check-out follows on resume. Two further tests cover the apply interstitial on
 * finish and SplashAdLoader. report reads what StatsServer received.
 */
package com.bralerix.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import ads.AdManager;
import ads.SplashAdLoader;
import app.agent.SdkConstants;
import app.keyboard.match.Keyboards;
import app.keyboard.match.packages.PackageNames;
import app.network.client.Callbacks;
import stubs.server.StatsServer;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityApplyTest {

    private static final String KIKA = PackageNames.PACKAGE_NAME_1;

    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;

    /**
     * Position 2 is the theme page that needs no unlock. The method clicks apply and idles so its
     * result can be inspected.
     */
    private void openAndApply() {
        // the page of the theme for all apps, which needs no unlock
        Intent intent = new Intent(Keyboards.context(), DetailActivity.class).putExtra("position", 2);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.applyTV).getVisibility());
        activity.findViewById(R.id.applyTV).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call takes the next started activity, and returns null once none are left.
     */
    private ShadowActivity.IntentForResult nextStartedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * A check-out is request code 102, aimed at KIKA's package, and carries this app's package as
     * themepackname.
     */
    private ShadowActivity.IntentForResult assertCheckOutStarted() {
        ShadowActivity.IntentForResult checkOut = nextStartedForResult();
        assertEquals(102, checkOut.requestCode);
        assertEquals(KIKA, checkOut.intent.getComponent().getPackageName());
        assertEquals(activity.getPackageName(), checkOut.intent.getStringExtra("themepackname"));
        return checkOut;
    }

    @Test
    public void withoutKeyboardOffersTheRecommendedOneFromItsStorePage() {
        openAndApply();

        View dialog = activity.getSupportFragmentManager().findFragmentByTag("install").getView();
        // The dialog shows the kika_keyboard name, yet its store page is PACKAGE_NAME_2's.
        assertEquals(activity.getString(R.string.kika_keyboard), ((TextView) dialog.findViewById(R.id.nameTV)).getText().toString());
        dialog.findViewById(R.id.installTV).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("market://details?id=" + PackageNames.PACKAGE_NAME_2,
                nextStartedForResult().intent.getDataString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("install"));
    }

    @Test
    public void currentKeyboardGetsTheThemeAndItsAnswerOffersTheWallpaper() {
        InputMethodInfo kika = Keyboards.install(KIKA, 212401);
        Keyboards.setInputMethods(kika, kika);
        openAndApply();

        // Picks the first broadcast whose action is the KIKA package name.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> KIKA.equals(intent.getAction())).findFirst().get();
        assertEquals(activity.getPackageName(), broadcast.getStringExtra("themepackname"));
        ShadowActivity.IntentForResult checkOut = assertCheckOutStarted();

        // Result code 2 brings up the alert. Its positive button sets the system wallpaper.
        shadowOf(activity).receiveResult(checkOut.intent, 2, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void installedKeyboardIsSetUpAndTheApplyWaitsForTheReturn() {
        InputMethodInfo kika = Keyboards.install(KIKA, 212401);
        // A null current means KIKA is installed and enabled but is not the current input method.
        Keyboards.setInputMethods(null, kika);
        openAndApply();

        Intent setup = nextStartedForResult().intent;
        assertEquals("com.kikatech.keyboard.kika.action.SETUP_WIZARD", setup.getAction());
        assertEquals(KIKA, setup.getPackage());
        // Only the setup wizard was started; the check-out waits until the user returns.
        assertNull(nextStartedForResult());

        // Once KIKA is current, the pause and resume cycle starts the check-out.
        Keyboards.setInputMethods(kika, kika);
        controller.pause().resume();
        assertCheckOutStarted();
    }

    @Test
    public void oldKeyboardIsUpdatedFromItsStorePageAndTheUpdateReported() throws Exception {
        StubServers.start();
        PreferenceManager.getDefaultSharedPreferences(Keyboards.context()).edit().putBoolean("isAgree", true).apply();
        SdkConstants.debug = true; // the SDK posts each event at once, as plain text
        try {
            InputMethodInfo kika = Keyboards.install(KIKA, 212400);
            Keyboards.setInputMethods(kika, kika);
            openAndApply();

            assertEquals("market://details?id=" + KIKA, nextStartedForResult().intent.getDataString());
            assertNull(nextStartedForResult());

            // The newer version replaces the old one through ACTION_PACKAGE_REPLACED, which leads
            // to the update_success report.
            Keyboards.install(KIKA, 212401);
            Keyboards.broadcast(Intent.ACTION_PACKAGE_REPLACED, KIKA);
            // Starting from 0 means any update_success the server received counts.
            Callbacks.await(() -> report(0, "update_success") != null);
            String report = report(0, "update_success");
            // The body is trimmed before parsing. Its layout is "apply" and extra.k is "main".
            JSONObject event = new JSONObject(report.trim());
            assertEquals("apply", event.getString("layout"));
            assertEquals("main", event.getJSONObject("extra").getString("k"));

            // After the update, returning to the activity goes on to the check-out.
            controller.pause().resume();
            assertCheckOutStarted();
        } finally {
            // Reset in finally because the static flag would otherwise carry into later tests.
            SdkConstants.debug = false;
        }
    }

    @Test
    public void finishingShowsTheApplyInterstitialAndReportsIt() throws Exception {
        StubServers.start();
        PreferenceManager.getDefaultSharedPreferences(Keyboards.context()).edit().putBoolean("isAgree", true).apply();
        SdkConstants.debug = true; // the SDK posts each event at once, as plain text
        try {
            Intent intent = new Intent(Keyboards.context(), DetailActivity.class).putExtra("position", 2);
            activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper(); // the apply ads App preloads are in
            // Counting bodies first limits report to events sent after finish.
            int from = StatsServer.received().size();

            activity.finish();
            ShadowLooper.idleMainLooper();
            // Both ad_closed and ad_show must arrive after from.
            Callbacks.await(() -> report(from, "ad_closed") != null && report(from, "ad_show") != null);
            assertEquals("apply", new JSONObject(report(from, "ad_show").trim()).getString("layout"));
        } finally {
            SdkConstants.debug = false;
        }
    }

    @Test
    public void theSplashLoaderAnswersItsListenerOnceARound() {
        // Idled before the listener is set, so the preload's own load is not counted.
        ShadowLooper.idleMainLooper(); // the splash ads App preloads are in
        int[] loaded = new int[1];
        SplashAdLoader.getInstance().setListener(new AdManager.EmptyAdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }
        });
        try {
            // One startLoading followed by an idle should reach the listener exactly once. The
            // listener is cleared in finally because the loader is a singleton.
            SplashAdLoader.getInstance().startLoading();
            ShadowLooper.idleMainLooper();
        } finally {
            SplashAdLoader.getInstance().setListener(null);
        }
        assertEquals(1, loaded[0]);
    }

    /** The first event body the stand-in statistics server received after {@code from} that names the event. */
    private static String report(int from, String event) {
        // Locks the list while streaming because the server thread may append to it. skip(from)
        // drops earlier bodies, so with from = 3 and five bodies only the fourth and fifth are
        // searched. The match is a substring test on the UTF-8 text.
        synchronized (StatsServer.received()) {
            return StatsServer.received().stream().skip(from).map(r -> new String(r.body, StandardCharsets.UTF_8))
                    .filter(body -> body.contains(event)).findFirst().orElse(null);
        }
    }
}
