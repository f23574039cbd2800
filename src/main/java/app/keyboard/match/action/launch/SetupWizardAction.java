/*
 * Applies a theme by opening the target keyboard's setup screen. It uses an implicit intent
 * limited to that package and sends this theme's package and display name.
 */
package app.keyboard.match.action.launch;

import app.keyboard.match.ThemeNameRes;
import app.keyboard.match.action.ThemeAction;

import android.content.Context;
import android.content.Intent;

public class SetupWizardAction extends ThemeAction {

    @Override
    public void perform(Context context, String packageName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        // The two theme flags are not forwarded. Only the package name reaches the intent.
        launchSetupWizard(context, packageName);
    }

    private void launchSetupWizard(Context context, String packageName) {
        Intent intent = new Intent();
        try {
            intent = new Intent();
            // setPackage limits resolution to the target app. If that app has no activity for this
            // action and category, startActivity throws and the catch only logs it.
            intent.setPackage(packageName);
            intent.setAction("com.kikatech.keyboard.kika.action.SETUP_WIZARD");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", context.getPackageName());
            String themeName = "Theme";
            try {
                themeName = context.getString(ThemeNameRes.themeNameResId);
            } catch (Exception e) {
                themeName = "Theme";
            }
            intent.putExtra("themename", themeName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
