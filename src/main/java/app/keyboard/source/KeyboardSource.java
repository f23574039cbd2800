package app.keyboard.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.keyboard.match.type.MatchType;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the packages of one keyboard group. Subclasses decide membership through accepts, ordering
 * through getPackageNames, and priority.
 */
public abstract class KeyboardSource {

    protected Context context;

    protected final List<String> packageNames = new LinkedList<>();

    public KeyboardSource(Context context) {
        this.context = context;
    }

    /**
     * acquire the package names belonged to this source
     *
     * @return list of package names
     */
    public List<String> getPackageNames() {
        // Returns the live list, not a copy, so callers see later additions and clears.
        return packageNames;
    }

    /**
     * Returns the default keyboard package name of this source, or null if there is none.
     *
     * @return the package name of the default keyboard
     */
    public abstract String getDefaultPackage();

    /**
     * return selected package name.
     */
    public abstract String getSelectedPackage();

    /**
     * cleanup source
     */
    public void clear() {
        synchronized (packageNames) {
            packageNames.clear();
        }
    }

    public void addIfAccepted(String packageName, PackageInfo packageInfo) {

        // Empty names are dropped before accepts is asked.
        if(TextUtils.isEmpty(packageName))
            return;

        // Each name is kept at most once, which the preset ordering relies on for distinct keys.
        if(accepts(packageName, packageInfo) && !packageNames.contains(packageName))
            this.packageNames.add(packageName);
    }

    /**
     * abstract method : to check whether the package name should be added to the corresponding source
     *
     * @param packageName package name to be tested
     * @return whether the package name has been accepted by the corresponding source
     */
    public abstract boolean accepts(String packageName, PackageInfo packageInfo);

    public abstract int getPriority(String packageName);

    /**
     * get the keyboard type of the corresponding source
     *
     * @return keyboard type
     */
    public abstract MatchType getType();

}
