/*
 * Static helpers around PackageManager and related system services. They find the default input
 * method's package, read version codes, check and reset this app's component state, test whether a
 * package is installed, and launch an app or its store listing. Most failures are caught and
 * turned into fallback values such as an empty string, 0, -1 or false.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class PackageUtils {
    public static String getDefaultInputMethodPackage(Context context) {
        String defaultInputMethod = "";
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The secure setting holds the id of the default IME, which is matched against the
            // enabled list. "" is returned when nothing matches or any step throws.
            String defaultId = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                if (info.getId().equals(defaultId)) {
                    defaultInputMethod = info.getPackageName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultInputMethod;
    }

    public static int getPackageVersionCode( Context context,String packageName) {
        try {
            // Goes through a context created for the other package. Unlike the two version methods
            // below, a missing package yields 0 rather than -1.
            return context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return 0;
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
    public static boolean isComponentEnabled(Context context, String className) {
        // Returns true only for the DEFAULT state, so a component explicitly set to enabled counts
        // as false here.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context.getPackageName(), className)) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    public static void setComponentEnabled(Context context, String className) {
        // Resets the component to its manifest default without killing the app process.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), className),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Without a launch intent, for example for a package with no launcher activity or one that
        // is not installed, the method returns silently.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK allows starting the activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // theme apps of the keyboard are published under this package prefix
    public static boolean isThemeApp(Context context, String packageName) {
        return packageName != null && packageName.startsWith("com.ikeyboard.theme.");
    }

    public static void openStorePage(Context context, String packageName) {
        // Opens the listing through the market URI scheme. If startActivity throws, for example
        // because no app handles the URI, the exception is caught and printed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
