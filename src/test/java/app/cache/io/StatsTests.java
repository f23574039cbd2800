package app.cache.io;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.Received;
import stubs.server.StatsServer;
import stubs.server.StubServers;

/** Helpers of the analytics tests: the stand-in statistics server, the SDK's workers, the network. */
public class StatsTests {

    /** Starts the stand-in and joins the config fetch App's start began (fetchConfig is synchronized). */
    public static void startServer(Context context) throws Exception {
        StubServers.start();
        // Also resets the fetch interval's starting point, so later "normal" fetches in the tests
        // ask nothing.
        ConfigFetcher.fetchConfig(context, "normal");
    }

    /** Waits until the serial worker (cache files) has done what it was given. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial worker runs tasks in order, so when this count-down runs everything given
        // before it is done.
        TaskExecutors.executeSerial(done::countDown);
        // Fails after 30 s instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** The reports of a type posted to the server after the first {@code from} requests. */
    public static List<Received> posts(int from, String type) {
        List<Received> result = new ArrayList<>();
        // Read under the list's lock.
        synchronized (StatsServer.received()) {
            for (Received r : StatsServer.received().subList(from, StatsServer.received().size())) {
                // Reports are the posts to /api.php; their type is in the query.
                if (r.path.equals("/api.php") && type.equals(r.query.get("type"))) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    /** Waits up to 10 s for {@code count} such reports (those posted from the SDK's io threads). */
    public static List<Received> awaitPosts(int from, String type, int count) throws InterruptedException {
        // At most 100 polls of 100 ms, the 10 s of the javadoc.
        for (int i = 0; i < 100 && posts(from, type).size() < count; i++) {
            Thread.sleep(100);
        }
        return posts(from, type);
    }

    public static void wifi(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected either way; only the network type changes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
