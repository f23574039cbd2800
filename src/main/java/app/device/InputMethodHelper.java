package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InputMethodHelper {

    /**
     * 获取系统当前默认输入法
     *
     * @param context Context
     */
    public static String getCurrentInputMethodPackage(Context context) {
        // Stays empty, not null, when no enabled input method has the default ID or when the
        // lookup throws.
        String defaultPackage = "";
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            String defaultIME = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

            if (imm != null) {
                List<InputMethodInfo> imList = imm.getEnabledInputMethodList();
                for (InputMethodInfo info : imList) {
                    // Compares the input method ID, not its package, against the secure setting.
                    // Calling equals on the ID means a null setting never matches.
                    if (info.getId().equals(defaultIME)) {
                        defaultPackage = info.getPackageName();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultPackage;
    }

    /**
     * Returns null, not an empty list, for a null context, a missing service or a throwing call.
     */
    @SuppressWarnings("deprecation")
    public static List<InputMethodInfo> getInputMethodList(Context context) {
        if (context == null) {
            return null;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                return imm.getInputMethodList();
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Get PackageInfo by PackageName, which is pointed by a string type parameter as <b>packageName</b>. At the
     * same time, we should return NULL if the 'PackageInfo' does not exist.
     *
     * @param context     provides a way for applications to interact with the Android system overall.
     * @param packageName represents the package name that want to interact.
     * @return The PackageInfo for specified package name, or null if the package
     * does not exist on the device.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        // Returns null for a null context or empty name. A failed lookup is logged and also
        // returns null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return packageInfo;
    }

    /**
     * get the versionCode of the given package
     *
     * @param context Context
     */
    public static int getVersionCode(Context context, String packageName) {
        // Only NameNotFoundException is caught, and -1 marks that case. Other exceptions reach the
        // caller.
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Get installed packages list
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {

        final PackageManager pm = context.getPackageManager();

        // The shell fallback runs only when the package manager call throws.
        try {
            return pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();

            // fall back to listing packages through the package manager shell command
            List<PackageInfo> packageInfos = new ArrayList<>();
            BufferedReader reader = null;
            Process p = null;
            try {
                // Each output line reads "package:<name>". For example, "package:com.example.app"
                // becomes "com.example.app". A line without ':' gives indexOf -1, so the whole
                // line is used.
                p = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                PackageInfo info;

                while ((line = reader.readLine()) != null) {
                    try {
                        info = pm.getPackageInfo(line.substring(line.indexOf(':') + 1), PackageManager.GET_ACTIVITIES);
                        packageInfos.add(info);
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // uninstalled meanwhile: left out
                    }
                }

                // Reached only after the output has been read to the end.
                p.waitFor();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Destroyed in every case, so the child process does not outlive a failed read.
                if (p != null) {
                    p.destroy();
                }
            }

            // On this path the result is never null, but it may be empty or partial.
            return packageInfos;
        }
    }
}
