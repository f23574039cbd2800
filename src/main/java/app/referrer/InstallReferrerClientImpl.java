/*
 * Adapts the Install Referrer library's client to this package's InstallReferrerClient. The
 * connection callbacks are forwarded one for one to a StateListener, and the referrer is
 * repackaged as this package's ReferrerDetails.
 */
package app.referrer;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Hands on to the Install Referrer library's client.
 */
public class InstallReferrerClientImpl extends InstallReferrerClient {

    private final com.android.installreferrer.api.InstallReferrerClient client;

    public InstallReferrerClientImpl(Context context) {
        this.client = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void startConnection(final StateListener listener) {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                listener.onInstallReferrerSetupFinished(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.onInstallReferrerServiceDisconnected();
            }
        });
    }

    @Override
    public void endConnection() {
        client.endConnection();
    }

    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", client.getInstallReferrer().getInstallReferrer());
        return new ReferrerDetails(bundle);
    }
}
