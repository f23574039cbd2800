package app.ui.core.launcher;

import android.app.Activity;
import android.content.Intent;

import com.bralerix.ui.home.HomeActivity;

import data.store.prefs.util.PreferenceUtils;

public final class ContentLauncher {

    private ContentLauncher() {
    }

    // The guide's hand-over: a user who already applied the theme goes straight to the home screen
    public static void launch(Activity activity) {
        if (PreferenceUtils.getBoolean(activity, "apply_kb", false)) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }
}
