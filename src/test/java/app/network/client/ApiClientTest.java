/*
 * Sends ThemeDownloader.fetchThemesByCategory requests to ThemeStoreServer and checks that each
 * kind of answer reaches its own ApiClient.ResultCallback method: success, API error with code and
 * message, server error, and network error once StubServers is stopped. It also checks that every
 * /v1/ request carries a sign query parameter equal to RequestInfo.getSign and a User-Agent
 * starting with the package name followed by "/1 (Android ". Answers arrive on the main looper, so
 * fetch polls with Callbacks.await until a callback has run.
 */
package app.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.common.utils.RequestInfo;
import app.theme.download.ThemeDownloader;

import com.bralerix.data.model.ThemeListResponse;
import com.bralerix.plugin.request.model.ResultData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;
import stubs.server.Received;
import stubs.server.StubServers;
import stubs.server.ThemeStoreServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    /** Tells which callback the answer reached. */
    private static class Outcome extends ApiClient.ResultCallback<ResultData<ThemeListResponse>> {
        /**
         * Stays null until a callback sets it. fetch waits on this.
         */
        String reached;

        @Override
        public void onSuccess(Response<ResultData<ThemeListResponse>> response, ResultData<ThemeListResponse> body) {
            reached = "success";
        }

        @Override
        public void onApiError(Response<ResultData<ThemeListResponse>> response, ApiClient.ApiError err, String message) {
            reached = "api error " + err.code + ": " + message;
        }

        @Override
        public void onServerError(Response<ResultData<ThemeListResponse>> response, String message) {
            reached = "server error";
        }

        @Override
        public void onNetworkError(IOException ex) {
            reached = "network error";
        }
    }

    /**
     * Uses a new Outcome for each call, so an earlier answer cannot satisfy the wait.
     */
    private static String fetch(String category) throws InterruptedException {
        Outcome outcome = new Outcome();
        ThemeDownloader.fetchThemesByCategory(category, outcome);
        Callbacks.await(() -> outcome.reached != null);
        return outcome.reached;
    }

    @Test
    public void requestsAreSignedAndEachFailureReachesItsCallback() throws Exception {
        assertEquals("success", fetch(ThemeDownloader.CUSTOMIZE));
        // The test relies on ThemeStoreServer giving category "retired" a 404 API error and
        // category "broken" a server error.
        assertEquals("api error 404: No such category: retired", fetch("retired"));
        assertEquals("server error", fetch("broken"));

        Context context = RuntimeEnvironment.getApplication();
        // Iterates over a copy because the server thread may still be adding requests. Only /v1/
        // paths are checked.
        for (Received request : new ArrayList<>(ThemeStoreServer.received())) {
            if (!request.path.startsWith("/v1/")) {
                continue;
            }
            assertEquals(RequestInfo.getSign(context), request.query.get("sign"));
            assertTrue(request.header("User-Agent").startsWith(context.getPackageName() + "/1 (Android "));
        }

        // Restarted in finally so that later tests still find the servers running, even when the
        // assertion fails.
        StubServers.stop();
        try {
            assertEquals("network error", fetch(ThemeDownloader.CUSTOMIZE));
        } finally {
            StubServers.start();
        }
    }
}
