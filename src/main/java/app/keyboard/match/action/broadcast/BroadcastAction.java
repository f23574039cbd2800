/*
 * Applies a theme by sending a broadcast whose action is the target keyboard's package name. It
 * carries this app's package, its display name and the two theme flags. perform and
 * performSilently differ only in the show_toast extra, which is true or false.
 */
package app.keyboard.match.action.broadcast;

import app.keyboard.match.ThemeNameRes;
import app.keyboard.match.action.ThemeAction;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

public class BroadcastAction extends ThemeAction {
    @Override
    public void perform(Context context, String packageName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        sendThemeBroadcast(context, packageName, true, waSpecificTheme, tgSpecificTheme);
    }

    private void sendThemeBroadcast(Context context, String pkgName, boolean showToast, boolean waSpecificTheme, boolean tgSpecificTheme) {
        final Intent intent = new Intent();
        intent.putExtra("themepackname", context.getPackageName());
        String themeName;
        try {
            // If the name resource is missing, the generic name Theme is sent so the broadcast
            // still goes out.
            themeName = context.getString(ThemeNameRes.themeNameResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            themeName = "Theme";
        }

        intent.putExtra("themename", themeName);
        intent.putExtra("show_toast", showToast);
        intent.putExtra("wa_specific_theme", waSpecificTheme);
        intent.putExtra("tg_specific_theme", tgSpecificTheme);
        // The action string, not an explicit component, routes the intent, so only receivers
        // registered for that exact action get it.
        intent.setAction(pkgName);
        context.sendBroadcast(intent);
    }

    @Override
    public void performSilently(Context context, String pkgName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        sendThemeBroadcast(context, pkgName, false, waSpecificTheme, tgSpecificTheme);
    }
}
