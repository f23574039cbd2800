package app.referrer;

/**
 * Receives the outcome of {@link InstallReferrerClient#startConnection(StateListener)}.
 * The response codes are those of the Install Referrer library
 * ({@code com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse}).
 */
public interface StateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
