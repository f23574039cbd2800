package kk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.agent.SdkConstants;
import app.analytics.sender.SessionState;
import app.cache.io.StatsTests;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import stubs.server.Received;
import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateInfoStoreTest {

    private Context context;

    /**
     * Must run first in each test: it sets the context, starts the server, turns wifi on and
     * enables data and event sending before setting the SIM country.
     */
    private void startIn(String country) throws Exception {
        context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        StatsTests.wifi(context, true);
        DataConfig.getInstance().enabled = true;
        EventConfig.getInstance().enabled = true;
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso(country);
    }

    @Test
    public void digitWordsInEuCountriesAreCountedAndTheCountsReportedOnceWhenSampled() throws Exception {
        startIn("de");
        // The sampling map is keyed by this digest; a 0 entry samples the report out.
        String id = Md5Util.md5(SessionState.appKey + "privatestat");
        int from = StatsServer.received().size();
        assertTrue(PrivateInfoStore.checkPrivateWord(context, "kb", "1"));
        EventConfig.getInstance().samplingMap.put(id, 0);
        // Nothing is posted, yet "1" is gone from the totals: the final counts below are 2, from
        // "2024" and "3rd" only.
        PrivateInfoStore.reportPrivateStats(context);
        StatsTests.drain();
        assertTrue(StatsTests.posts(from, "operate").isEmpty());
        EventConfig.getInstance().samplingMap.remove(id);

        assertTrue(PrivateInfoStore.checkPrivateWord(context, "kb", "2024"));
        assertTrue(PrivateInfoStore.checkPrivateWord(context, "kb", "3rd"));
        // A word without digits is not counted.
        assertFalse(PrivateInfoStore.checkPrivateWord(context, "kb", "third"));
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        assertFalse(PrivateInfoStore.checkPrivateWord(context, "kb", "42"));
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("ci");
        assertFalse(PrivateInfoStore.checkPrivateWord(context, "kb", "42"));
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("hr");
        // Counted under key "hr", so the "kb" totals stay at 2: "2024" is full_digit and "3rd" is
        // digit_and_character.
        assertTrue(PrivateInfoStore.checkPrivateWord(context, "hr", "42"));
        SharedPreferences info = context.getSharedPreferences("private_info", Context.MODE_PRIVATE);
        JSONObject counts = new JSONObject(info.getString("kb", null));
        assertEquals(2, counts.getInt("overall_count"));
        assertEquals(1, counts.getInt("full_digit"));
        assertEquals(1, counts.getInt("digit_and_character"));

        PrivateInfoStore.reportPrivateStats(context);
        StatsTests.drain();
        // A second report has nothing left to send, so one post is expected over both.
        PrivateInfoStore.reportPrivateStats(context);
        StatsTests.drain();
        assertEquals(1, StatsTests.posts(from, "operate").size());
        assertNull(info.getString("kb", null));
    }

    @Test
    public void anErrorInItsPathsGoesOutAsAnErrorRecord() throws Exception {
        startIn("de");
        ErrorConfig.getInstance().enabled = true;
        int from = StatsServer.received().size();
        SdkConstants.debug = true; // posted at once as plain text
        List<Received> posts;
        // The debug flag is static, so finally restores it even when an assertion fails, keeping
        // it from leaking into other tests.
        try {
            assertFalse(PrivateInfoStore.checkPrivateWord(context, "kb", null));
            posts = StatsTests.awaitPosts(from, "error", 1);
        } finally {
            SdkConstants.debug = false;
        }
        assertEquals(1, posts.size());
        JSONObject record = new JSONObject(new String(posts.get(0).body, StandardCharsets.UTF_8));
        assertTrue(record.getString("source").startsWith("kk.util.PrivateInfoStore.checkPrivateWord:"));
        assertTrue(record.getString("stack").startsWith("java.lang.NullPointerException"));
    }
}
