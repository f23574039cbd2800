/*
 * Holds the main keyboard packages: it accepts only names in an ordered preset list and reports
 * accepted packages in that preset order. The preset list starts as a fixed set of PackageNames
 * constants and can be replaced by updateFromKeyboardInfos, which orders it by descending
 * KeyboardInfo priority. getPackageNames reorders the inherited list before returning it, so
 * getSelectedPackage yields the highest-ranked accepted package. getDefaultPackage yields the
 * first preset entry whether it was accepted or not.
 */
package app.keyboard.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import app.keyboard.match.packages.PackageNames;
import app.keyboard.match.type.MatchType;

import com.kikatech.theme.core.config.model.KeyboardInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * This source is the main source, built from a preset list of packages.
 */

public class PresetKeyboardSource extends KeyboardSource {

    private final List<String> presetPackages = new LinkedList<>();

    public PresetKeyboardSource(Context context) {
        super(context);

        // Position in this list is the ranking used by sortByPresetOrder and getDefaultPackage, so
        // the order of these adds matters.
        presetPackages.clear();
        presetPackages.add(PackageNames.PACKAGE_NAME_2);
        presetPackages.add(PackageNames.PACKAGE_NAME_3);

        presetPackages.add(PackageNames.PACKAGE_NAME_1);

        presetPackages.add(PackageNames.PACKAGE_NAME_4);
        presetPackages.add(PackageNames.PACKAGE_NAME_5);
        presetPackages.add(PackageNames.PACKAGE_NAME_6);

        presetPackages.add(PackageNames.PACKAGE_NAME_11);
        presetPackages.add(PackageNames.PACKAGE_NAME_12);
        presetPackages.add(PackageNames.PACKAGE_NAME_13);
        presetPackages.add(PackageNames.PACKAGE_NAME_14);
        presetPackages.add(PackageNames.PACKAGE_NAME_15);
    }

    private void sortByPresetOrder() {

        // Nothing to reorder for zero or one accepted package.
        if (presetPackages.isEmpty() || packageNames.isEmpty() || packageNames.size() == 1)
            return;

        synchronized (presetPackages) {
            // sort the package names by the corresponding position in presetPackages
            int size = packageNames.size();
            // SparseArray keeps its keys ascending, so reading valueAt in index order yields the
            // sorted list; for preset [A, B, C] and accepted [C, X, A], the keys are 2, 4 and 0,
            // giving [A, C, X]. Keys cannot collide because accepted names are unique and the
            // fallback keys start at the preset size.
            SparseArray<String> sparseArray = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                String packageName = packageNames.get(i);
                int index = presetPackages.indexOf(packageName);
                // a package no longer in presetPackages keeps its place after the preset ones
                sparseArray.put(index >= 0 ? index : presetPackages.size() + i, packageName);
            }

            packageNames.clear();

            for (int i = 0; i < size; i++)
                packageNames.add(sparseArray.valueAt(i));
        }
    }

    @Override
    public List<String> getPackageNames() {

        // Locks the accepted list, the same monitor clear() uses, while the list is rebuilt.
        synchronized (packageNames) {
            sortByPresetOrder();
            return packageNames;
        }
    }

    @Override
    public boolean accepts(String packageName, PackageInfo packageInfo) {
        return presetPackages.contains(packageName);
    }

    @Override
    public String getDefaultPackage() {
        if (!presetPackages.isEmpty())
            return presetPackages.get(0);
        return null;
    }

    @Override
    public String getSelectedPackage() {
        if (!packageNames.isEmpty())
            return getPackageNames().get(0);
        return null;
    }

    @Override
    public int getPriority(String packageName) {
        // Packages outside the current preset list get -1.
        if(presetPackages.contains(packageName))
            return PackageNames.getPriority(packageName);
        return -1;
    }

    @Override
    public MatchType getType() {
        return MatchType.MAIN_KEYBOARD;
    }

    public void updateFromKeyboardInfos(List<KeyboardInfo> keyboardInfos) {
        if (keyboardInfos == null || keyboardInfos.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place, highest priority first; the sort is stable, so equal
        // priorities keep their input order.
        Collections.sort(keyboardInfos, new Comparator<KeyboardInfo>() {

            @Override
            public int compare(KeyboardInfo lhs, KeyboardInfo rhs) {
                if (lhs.priority > rhs.priority)
                    return -1;
                else if (lhs.priority < rhs.priority)
                    return 1;
                else
                    return 0;
            }
        });
        presetPackages.clear();
        for (KeyboardInfo keyboardInfo : keyboardInfos) {
            if (keyboardInfo != null && !TextUtils.isEmpty(keyboardInfo.appPkgName)) {
                presetPackages.add(keyboardInfo.appPkgName);
            }
        }
    }
}
