/*
 * Read-only wrapper over a Bundle; getInstallReferrer returns null when the "install_referrer" key
 * is absent.
 */
package app.referrer;

import android.os.Bundle;

public class ReferrerDetails {
    private final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getInstallReferrer() {
        return this.bundle.getString("install_referrer");
    }
}
