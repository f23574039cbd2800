package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Intent;

import app.keyboard.match.KeyboardMatchManager;
import app.keyboard.match.MatchResult;
import app.keyboard.match.ThemeNameRes;
import app.keyboard.match.action.ThemeAction;
import app.keyboard.match.action.broadcast.BroadcastAction;
import app.keyboard.match.action.launch.LaunchAction;
import app.keyboard.match.action.launch.SetupWizardAction;
import app.keyboard.match.action.none.NoopAction;
import app.keyboard.match.type.MatchType;
import app.theme.tracker.ApplyTracker;
import app.util2.PackageUtils;

/**
 * Applies the theme to the keyboard found by {@link KeyboardMatchManager}.
 *
 * <p>{@link #install()} acts on the match state; when it sent the user to another app
 * ({@link #isSentAway()}), {@link #update()} and {@link #openCheckOut()} wait for the user to come back.
 */
public class ThemeInstallHelper {

    // the keyboard answers this request with result 2 to offer the wallpaper
    public static final int REQUEST_CODE_CHECK_OUT = 102;

    /**
     * The two flags go to every action and to the check-out extras.
     */
    private final Activity activity;
    private final boolean forWhatsApp;
    private final boolean forTelegram;
    private MatchResult state;
    private boolean sentAway;

    public ThemeInstallHelper(Activity activity, boolean forWhatsApp, boolean forTelegram) {
        this.activity = activity;
        this.forWhatsApp = forWhatsApp;
        this.forTelegram = forTelegram;
    }

    private ThemeAction getAction(MatchResult result) {
        switch (result.getState()) {
            case 4: // current keyboard matches
                return new BroadcastAction();
            case 3: // a matching keyboard is installed but not current
                return result.getType() == MatchType.MAIN_KEYBOARD ? new SetupWizardAction() : new LaunchAction();
            default:
                return new NoopAction();
        }
    }

    public void install() {
        // The match is read afresh, so the action follows the keyboards as they are now.
        update();
        String packageName = state.getPackageName();
        if (state.getState() == 2) {
            // current keyboard too old: update it first
            ApplyTracker.trackUpdate("detail", packageName);
            PackageUtils.openStorePage(activity, packageName);
        } else {
            getAction(state).perform(activity, packageName, forWhatsApp, forTelegram);
        }
        // Only states 2 and 3 take the user to the store or another keyboard; state 4 and the rest
        // keep them here.
        sentAway = state.getState() == 2 || state.getState() == 3;
    }

    public boolean isSentAway() {
        return sentAway;
    }

    public void update() {
        state = KeyboardMatchManager.getInstance().getState(activity.getApplicationContext());
    }

    public void openCheckOut() {
        // Check-out needs the current keyboard to match; state is null before the first update or
        // install.
        if (state == null || state.getState() != 4) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(state.getPackageName());
        // The keyboard may have no launcher entry.
        if (intent == null) {
            return;
        }
        // started for a result, the keyboard must open in this task
        intent.setFlags(0);
        intent.putExtra("fromtheme", true);
        intent.putExtra("themepackname", activity.getPackageName());
        String themeName = "Theme";
        // The fallback covers a resource id this app cannot read.
        try {
            themeName = activity.getString(ThemeNameRes.themeNameResId);
        } catch (Exception e) {
            themeName = "Theme";
        }
        intent.putExtra("themename", themeName);
        intent.putExtra("wa_specific_theme", forWhatsApp);
        intent.putExtra("tg_specific_theme", forTelegram);
        // The answer comes to the activity's onActivityResult under REQUEST_CODE_CHECK_OUT.
        activity.startActivityForResult(intent, REQUEST_CODE_CHECK_OUT);
    }
}
