/*
 * Keeps one process-wide list of installed package info. The list is loaded from InputMethodHelper
 * on the first init call and then edited by package name through addPackage and removePackage.
 * init must run before addPackage, because the context it stores is used for the lookup. Later
 * init calls only replace the stored context.
 */
package app.keyboard.match;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.device.InputMethodHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InstalledPackages {
    private List<PackageInfo> packages = new LinkedList<>();
    private Context context;

    private InstalledPackages() {
    }

    private static class InstanceHolder {
        static InstalledPackages INSTANCE = new InstalledPackages();
    }

    public static InstalledPackages getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<PackageInfo> getPackages() {
        return packages;
    }

    private boolean initialized;
    public synchronized void init(Context context) {
        if (initialized) {
            this.context = context;
            return;
        }

        initialized = true;
        this.context = context;
        packages = InputMethodHelper.getInstalledPackages(context);
    }

    public void addPackage(String packageName) {
        final PackageInfo info = InputMethodHelper.getPackageInfoOrNull(context, packageName);
        if (info != null) {
            packages.add(info);
        }
    }

    /**
     * Removes only the first entry whose packageName equals the given name. A null or empty name
     * returns without touching the list.
     */
    public void removePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) { return; }

        Iterator<PackageInfo> it = packages.listIterator();
        while (it.hasNext()) {
            PackageInfo info = it.next();
            if (packageName.equals(info.packageName)) {
                it.remove();
                return;
            }
        }
    }
}
