/*
 * Applies a theme by opening the target keyboard app's launch activity. The extras name this theme
 * package, its display name and the two theme flags.
 */
package app.keyboard.match.action.launch;

import app.keyboard.match.ThemeNameRes;
import app.keyboard.match.action.ThemeAction;

import android.content.Context;
import android.content.Intent;

public class LaunchAction extends ThemeAction {
    @Override
    public void perform(Context context, String packageName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        // If the package has no launch intent, setFlags on the null result throws, the outer catch
        // only logs it, and nothing opens.
        try {
            // Launch Keyboard App
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK lets startActivity run from a context that is not an activity. CLEAR_TOP
            // reuses an existing instance of the activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("fromtheme", true);
            launchIntent.putExtra("themepackname", context.getPackageName());
            launchIntent.putExtra("wa_specific_theme", waSpecificTheme);
            launchIntent.putExtra("tg_specific_theme", tgSpecificTheme);
            String themeName = "Theme";
            try {
                themeName = context.getString(ThemeNameRes.themeNameResId);
            } catch (Exception e) {
                themeName = "Theme";
            }
            launchIntent.putExtra("themename", themeName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
