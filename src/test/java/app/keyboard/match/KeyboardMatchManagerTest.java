/*
 * Checks the MatchResult that KeyboardMatchManager.getState reports for the main keyboard as
 * Keyboards changes the installed packages, the enabled and current input methods, and the package
 * broadcasts. It also checks how PresetKeyboardSource orders packages after
 * updateFromKeyboardInfos. The states these tests expect are: 1 when no keyboard is installed
 * (with PACKAGE_NAME_2 as the package to install), 3 when KIKA is installed but not current, 4
 * when it is current, and 2 when it is current but at version 212400 rather than 212401.
 */
package app.keyboard.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.keyboard.match.packages.PackageNames;
import app.keyboard.match.type.MatchType;
import app.keyboard.source.PresetKeyboardSource;

import com.kikatech.theme.core.config.model.KeyboardInfo;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyboardMatchManagerTest {

    private static final String KIKA = PackageNames.PACKAGE_NAME_1;

    /**
     * Every case here expects the MAIN_KEYBOARD match type.
     */
    private static void assertState(int state, String packageName) {
        MatchResult result = KeyboardMatchManager.getInstance().getState(Keyboards.context());
        assertEquals(state, result.getState());
        assertEquals(packageName, result.getPackageName());
        assertEquals(MatchType.MAIN_KEYBOARD, result.getType());
    }

    @Test
    public void stateFollowsTheInstalledAndCurrentInputMethods() {
        // none: the first preset keyboard is the one to install
        assertState(1, PackageNames.PACKAGE_NAME_2);

        // With another keyboard current and KIKA enabled, the result names KIKA, not the current
        // package.
        InputMethodInfo other = Keyboards.install("com.example.keyboard", 1);
        InputMethodInfo kika = Keyboards.install(KIKA, 212401);
        Keyboards.setInputMethods(other, other, kika);
        assertState(3, KIKA);

        Keyboards.setInputMethods(kika, other, kika);
        assertState(4, KIKA);
    }

    @Test
    public void currentKeyboardBelowItsVersionNeedsAnUpdate() {
        // Version 212400 is one below the 212401 that the other tests install.
        InputMethodInfo kika = Keyboards.install(KIKA, 212400);
        Keyboards.setInputMethods(kika, kika);
        assertState(2, KIKA);
    }

    @Test
    public void packageBroadcastsKeepTheInstalledKeyboardsCurrent() {
        // Installing by itself leaves state 1. The change shows only after the
        // ACTION_PACKAGE_ADDED broadcast below.
        Keyboards.install(KIKA, 212401);
        assertState(1, PackageNames.PACKAGE_NAME_2);
        Keyboards.broadcast(Intent.ACTION_PACKAGE_ADDED, KIKA);
        assertState(3, KIKA);

        // The package is removed from the package manager before the removal broadcast, so the
        // manager no longer finds it.
        shadowOf(Keyboards.context().getPackageManager()).removePackage(KIKA);
        Keyboards.broadcast(Intent.ACTION_PACKAGE_REMOVED, KIKA);
        assertState(1, PackageNames.PACKAGE_NAME_2);
    }

    @Test
    public void presetOrderKeepsThePackagesAnUpdatedListNoLongerNames() {
        PresetKeyboardSource source = new PresetKeyboardSource(Keyboards.context());
        source.addIfAccepted(KIKA, null);
        source.addIfAccepted(PackageNames.PACKAGE_NAME_2, null);
        source.addIfAccepted(PackageNames.PACKAGE_NAME_3, null);
        KeyboardInfo only = new KeyboardInfo();
        only.appPkgName = PackageNames.PACKAGE_NAME_3;
        // The updated list names only PACKAGE_NAME_3. The expected order puts it first and keeps
        // KIKA and PACKAGE_NAME_2 after it, in the order they were added.
        source.updateFromKeyboardInfos(new ArrayList<>(Arrays.asList(only)));
        assertEquals(Arrays.asList(PackageNames.PACKAGE_NAME_3, KIKA, PackageNames.PACKAGE_NAME_2), source.getPackageNames());
    }
}
