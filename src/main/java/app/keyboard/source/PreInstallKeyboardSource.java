/*
 * Collects pre-installed input method packages chosen purely by name: a few exact package names
 * plus two name patterns, ignoring any PackageInfo passed in. Accepted names are kept in the
 * inherited list and sorted alphabetically whenever read, so the selected package is the
 * alphabetically first one. This source reports no default package and gives every package
 * priority 0.
 */
package app.keyboard.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.keyboard.match.packages.PackageNames;
import app.keyboard.match.type.MatchType;

import java.util.Collections;
import java.util.List;

/**
 * This source is for handling pre-installed keyboards.
 */

public class PreInstallKeyboardSource extends KeyboardSource {

    public PreInstallKeyboardSource(Context context) {
        super(context);
    }

    private boolean isEmojiInputMethodPackage(String packageName) {

        // Matches names starting with "com." and ending with the emoji input method suffix, except
        // PackageNames.PACKAGE_NAME_1, which PresetKeyboardSource lists as a main keyboard
        // instead.
        return !TextUtils.isEmpty(packageName) && packageName.startsWith("com.") &&
                packageName.endsWith("qisiemoji.inputmethod") &&
                !packageName.equals(PackageNames.PACKAGE_NAME_1);
    }

    private boolean isOemInputMethodPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.startsWith("com.kikaoem.qisiemoji.inputmethod");
    }

    @Override
    public List<String> getPackageNames() {
        // Sorts the inherited list in place on every read, so later reads and getSelectedPackage
        // see natural string order.
        Collections.sort(packageNames);
        return packageNames;
    }

    @Override
    public boolean accepts(String packageName, PackageInfo packageInfo) {
        return isAcceptedPackage(packageName);
    }

    @Override
    public String getDefaultPackage() {
        return null;
    }

    @Override
    public String getSelectedPackage() {

        if (getPackageNames() != null && !getPackageNames().isEmpty())
            return getPackageNames().get(0);

        return null;
    }

    @Override
    public int getPriority(String packageName) {
        return 0;
    }

    @Override
    public MatchType getType() {
        return MatchType.PRE_INSTALL_KEYBOARD;
    }

    public boolean isAcceptedPackage(String packageName) {

        if (TextUtils.isEmpty(packageName))
            return false;

        if (("com.mediatek.inputmethod.framework".equals(packageName))
                || ("com.guli.inputmethod".equals(packageName))
                || ("com.suinitt.inputmethod".equals(packageName))
                || (isEmojiInputMethodPackage(packageName))
                || (isOemInputMethodPackage(packageName)))
            return true;

        return false;
    }
}
