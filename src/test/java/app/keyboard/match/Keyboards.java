package app.keyboard.match;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

/** Test support: keyboard apps on the device, as the package manager and input method manager see them. */
public final class Keyboards {

    /**
     * Robolectric's application, shared by everything in one test.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher activity; returns the input method it would offer. */
    public static InputMethodInfo install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The match checks compare this version code.
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A launcher activity lets the app be started, as the theme list does for installed
        // themes.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // Nothing registers this input method; pass it to setInputMethods.
        return new InputMethodInfo(packageName, packageName + ".Ime", packageName, null);
    }

    /** The input methods of the device, enabled, and the current one (null for none). */
    public static void setInputMethods(InputMethodInfo current, InputMethodInfo... all) {
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every listed method counts as both installed and enabled.
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(all));
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(all));
        // Null stores no default input method, so none reads as current.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current == null ? null : current.getId());
    }

    /** Sends the system's package broadcast for the package. */
    public static void broadcast(String action, String packageName) {
        // The data is a package: URI, as in the system's own package broadcasts.
        context().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        // Receivers run on the main looper, so they have handled the intent by return.
        ShadowLooper.idleMainLooper();
    }
}
