/*
 * Robolectric tests of event delivery. The first test checks that an event logged before the user
 * agrees is neither posted nor cached, and that a flush after agreement posts it in one framed
 * body. The second checks that a manager event in debug mode is posted at once as plain JSON
 * carrying the package name.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.agent.SdkConstants;
import app.analytics.AnalyticsManager;
import app.cache.dirs.CacheDirectories;
import app.cache.io.StatsTests;
import app.config.EventConfig;
import stubs.server.Received;
import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void eventsWaitForTheUsersAgreementThenGoFromTheirCacheFileToTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        StatsTests.wifi(context, true);
        EventConfig.getInstance().enabled = true;
        EventLogger.flushPendingEvents(); // what App's start and earlier tests held
        StatsTests.drain();
        int from = StatsServer.received().size();

        EventLogger.recordEventWithItem(context, "home", "theme_click");
        StatsTests.drain();
        // Before agreement nothing is posted or cached, yet the flush after isAgree is set still
        // posts the event, so it was held pending.
        assertTrue(StatsTests.posts(from, "operate").isEmpty());
        assertTrue(CacheDirectories.getCacheFiles(context, "operate").isEmpty());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isAgree", true).apply();
        EventLogger.flushPendingEvents();
        StatsTests.drain();

        List<Received> posts = StatsTests.posts(from, "operate");
        assertEquals(1, posts.size());
        assertEquals(context.getPackageName(), posts.get(0).query.get("app_key"));
        ByteBuffer body = ByteBuffer.wrap(posts.get(0).body);
        // The body starts with a two-byte length, followed by that many bytes of UTF-8 JSON header
        // naming the type and a non-empty key.
        byte[] head = new byte[body.getShort()];
        body.get(head);
        JSONObject header = new JSONObject(new String(head, StandardCharsets.UTF_8));
        assertEquals("operate", header.getString("type"));
        assertTrue(header.getString("key").length() > 0);
        // Each following frame is a two-byte length plus its payload, so a 40-byte frame moves the
        // position by 42. The walk uses absolute getShort and must end exactly at the body's end,
        // with no bytes left over or cut off.
        while (body.hasRemaining()) {
            body.position(body.position() + 2 + body.getShort(body.position()));
        }
        assertEquals(posts.get(0).body.length, body.position());
        assertTrue(CacheDirectories.getCacheFiles(context, "operate").isEmpty());
    }

    @Test
    public void aManagersEventGoesOutWithThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        StatsTests.wifi(context, true);
        int from = StatsServer.received().size();
        // debug makes logOperate post the record unencrypted on a background thread, so the test
        // waits with awaitPosts rather than drain. The finally resets the flag for the other
        // tests.
        SdkConstants.debug = true; // posted at once as plain text
        List<Received> posts;
        try {
            AnalyticsManager.getInstance().logEvent(context, "home", "theme_click", null);
            posts = StatsTests.awaitPosts(from, "operate", 1);
        } finally {
            SdkConstants.debug = false;
        }
        assertEquals(1, posts.size());
        JSONObject record = new JSONObject(new String(posts.get(0).body, StandardCharsets.UTF_8));
        assertEquals(context.getPackageName(), record.getJSONObject("extra").getString("p"));
    }
}
