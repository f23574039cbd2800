package com.bralerix.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.keyboard.match.Keyboards;
import app.keyboard.match.packages.PackageNames;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityApplyTest {

    private static final String KIKA = PackageNames.PACKAGE_NAME_1;

    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;

    private void openAndApply() {
        controller = Robolectric.buildActivity(DetailActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.applyTV).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ShadowActivity.IntentForResult nextStartedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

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

        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> KIKA.equals(intent.getAction())).findFirst().get();
        assertEquals(activity.getPackageName(), broadcast.getStringExtra("themepackname"));
        ShadowActivity.IntentForResult checkOut = assertCheckOutStarted();

        shadowOf(activity).receiveResult(checkOut.intent, 2, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void installedKeyboardIsSetUpAndTheApplyWaitsForTheReturn() {
        InputMethodInfo kika = Keyboards.install(KIKA, 212401);
        Keyboards.setInputMethods(null, kika);
        openAndApply();

        Intent setup = nextStartedForResult().intent;
        assertEquals("com.kikatech.keyboard.kika.action.SETUP_WIZARD", setup.getAction());
        assertEquals(KIKA, setup.getPackage());
        assertNull(nextStartedForResult());

        Keyboards.setInputMethods(kika, kika);
        controller.pause().resume();
        assertCheckOutStarted();
    }

    @Test
    public void oldKeyboardIsUpdatedFromItsStorePageAndTheUpdateReported() {
        InputMethodInfo kika = Keyboards.install(KIKA, 212400);
        Keyboards.setInputMethods(kika, kika);
        openAndApply();

        assertEquals("market://details?id=" + KIKA, nextStartedForResult().intent.getDataString());
        assertNull(nextStartedForResult());

        Keyboards.install(KIKA, 212401);
        Keyboards.broadcast(Intent.ACTION_PACKAGE_REPLACED, KIKA);
        // TODO: apply/update_success reported
        controller.pause().resume();
        assertCheckOutStarted();
    }
}
