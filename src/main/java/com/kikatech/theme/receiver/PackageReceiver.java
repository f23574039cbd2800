/*
 * Listens for package added, replaced and removed broadcasts. Additions and removals update the
 * shared InstalledPackages set, while a replacement only reports the package to ApplyTracker.
 */
package com.kikatech.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.keyboard.match.InstalledPackages;
import app.theme.tracker.ApplyTracker;

/**
 * Keeps {@link InstalledPackages} current while the app runs, and reports the update
 * of the keyboard that {@link ApplyTracker} waits for.
 */
public class PackageReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        // Registering on the application context ties the receiver to the app, not the caller;
        // each call registers another receiver.
        context.getApplicationContext().registerReceiver(new PackageReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For package:com.example.app this yields com.example.app.
        String packageName = data.getSchemeSpecificPart();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            InstalledPackages.getInstance().addPackage(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            InstalledPackages.getInstance().removePackage(packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            ApplyTracker.trackUpdateSuccess(packageName);
        }
    }
}
