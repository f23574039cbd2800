/*
 * Checks the app's InstallReferrerClient: its builder returns an InstallReferrerClientImpl,
 * startConnection passes the library's setup result on to the StateListener, and
 * getInstallReferrer throws IllegalStateException when no connection was made. endConnection is
 * then called on the unconnected client.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerClientTest {

    @Test
    public void outcomeOfTheLibraryReachesTheListener() throws Exception {
        InstallReferrerClient client = InstallReferrerClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        assertTrue(client instanceof InstallReferrerClientImpl);
        // Starts at -1. The disconnect callback writes -2, so the assertion shows which callback
        // ran.
        final int[] outcome = { -1 };
        client.startConnection(new StateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                outcome[0] = responseCode;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                outcome[0] = -2;
            }
        });
        // Idling the main looper delivers the setup callback.
        shadowOf(Looper.getMainLooper()).idle();

        // No Play Store here: the library finds no referrer service on the device and says so
        assertEquals(com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED, outcome[0]);
        try {
            client.getInstallReferrer();
            fail("referrer read without a connection");
        } catch (IllegalStateException expected) {
        }
        // Called even though the connection never succeeded.
        client.endConnection();
    }
}
