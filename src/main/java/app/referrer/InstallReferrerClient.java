/*
 * Abstract client for reading the install referrer. Instances come from
 * newBuilder(context).build(), and the client declares starting and ending a connection and a
 * referrer query that can throw RemoteException.
 */
package app.referrer;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(StateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        private final Context context;

        public InstallReferrerClient build() {
            // A null context fails here, at build time, rather than later inside the
            // implementation.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClientImpl(context);
        }

        private Builder(Context context) {
            this.context = context;
        }
    }
}
