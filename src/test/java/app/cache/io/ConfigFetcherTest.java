/*
 * Robolectric tests of ConfigFetcher and the configs it fills. A normal fetch right after
 * startServer's own fetch sends nothing. A forced fetch asks the strategy endpoint once with a
 * signed query, and every config then holds the served values and reloads them from storage. The
 * second test stores switch-off values through update and checks that load brings them back over
 * fields set true in memory. It ends with a forced fetch. scramble and assertServed bracket each
 * step, so a value that was not written shows up.
 */
package app.cache.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.sender.SessionState;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureManager;
import app.config.MetaConfig;
import app.config.WordConfig;
import kk.util.Md5Util;
import stubs.server.Received;
import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    /**
     * Sets each checked field to a value unlike the served one, so assertServed passes only if a
     * fetch or load wrote it.
     */
    private static void scramble() {
        DataConfig.getInstance().configId = 0;
        AdConfig.getInstance().listenApps = true;
        ErrorConfig.getInstance().enabled = false;
        MetaConfig.getInstance().interval = 1;
        EventConfig.getInstance().lines = 1;
        WordConfig.getInstance().memLines = 1;
        AbConfig.getInstance().interval = 1;
        CoreConfig.getInstance().interval = 1;
    }

    // the values of stubs/data/stats/strategy.json
    private static void assertServed() {
        assertEquals(7, DataConfig.getInstance().configId);
        assertFalse(AdConfig.getInstance().listenApps);
        assertTrue(ErrorConfig.getInstance().enabled);
        assertEquals(43200000, MetaConfig.getInstance().interval);
        assertEquals(50, EventConfig.getInstance().lines);
        assertEquals(20, WordConfig.getInstance().memLines);
        assertEquals(86400000, AbConfig.getInstance().interval);
        assertEquals(86400000L, CoreConfig.getInstance().interval);
    }

    /**
     * Locks the shared list while copying the slice, so requests appended meanwhile cannot disturb
     * the subList view.
     */
    private static List<Received> strategyRequests(int from) {
        List<Received> all = StatsServer.received();
        synchronized (all) {
            List<Received> result = new ArrayList<>();
            for (Received r : all.subList(from, all.size())) {
                if (r.path.equals("/api/getStatisticStrategy")) result.add(r);
            }
            return result;
        }
    }

    @Test
    public void configIsAskedSignedAtMostEveryLongIntervalAndEachConfigLoadsBackWhatItStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        int from = StatsServer.received().size();
        scramble();

        ConfigFetcher.fetchConfig(context, "normal");
        // startServer already fetched with normal, so this call falls inside the refetch interval
        // and sends no request.
        assertTrue(strategyRequests(from).isEmpty());
        ConfigFetcher.fetchConfig(context, "force");
        List<Received> asked = strategyRequests(from);
        assertEquals(1, asked.size());

        // A TreeMap orders the parameters by name. vs must be the MD5 of all other values joined
        // in that order plus the session id: app_key p and x 1 give md5 of p1 followed by the
        // session id.
        Map<String, String> query = new TreeMap<>(asked.get(0).query);
        String vs = query.remove("vs");
        assertEquals(context.getPackageName(), query.get("app_key"));
        assertEquals(Md5Util.md5(String.join("", query.values()) + SessionState.sessionId), vs);
        assertServed();
        // The served features map the theme_click event to the single id theme_store:on.
        assertEquals(Collections.singleton("theme_store:on"), FeatureManager.getInstance().getFeatureIds("theme_click"));

        // After a second scramble, each config's load must restore the served values from what the
        // fetch stored.
        scramble();
        DataConfig.getInstance().load(context);
        AdConfig.getInstance().load(context);
        ErrorConfig.getInstance().load(context);
        MetaConfig.getInstance().load(context);
        EventConfig.getInstance().load(context);
        WordConfig.getInstance().load(context);
        AbConfig.getInstance().load(context);
        CoreConfig.getInstance().load(context);
        assertServed();
    }

    @Test
    public void aConfigTheServerSwitchesOffStaysOffWhenLoadedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        // The same object goes to all five configs, turning both switch and listen_apps off.
        JSONObject off = new JSONObject("{\"switch\": 0, \"listen_apps\": 0}");
        AbConfig.getInstance().update(context, off);
        AdConfig.getInstance().update(context, off);
        CoreConfig.getInstance().update(context, off);
        ErrorConfig.getInstance().update(context, off);
        EventConfig.getInstance().update(context, off);

        // Setting the fields true in memory shows that load overwrites them from the stored off
        // values.
        AbConfig.getInstance().enabled = true;
        AdConfig.getInstance().adEnabled = true;
        AdConfig.getInstance().listenApps = true;
        CoreConfig.getInstance().enabled = true;
        ErrorConfig.getInstance().enabled = true;
        EventConfig.getInstance().enabled = true;
        AbConfig.getInstance().load(context);
        AdConfig.getInstance().load(context);
        CoreConfig.getInstance().load(context);
        ErrorConfig.getInstance().load(context);
        EventConfig.getInstance().load(context);
        assertFalse(AbConfig.getInstance().enabled);
        assertFalse(AdConfig.getInstance().adEnabled);
        assertFalse(AdConfig.getInstance().listenApps);
        assertFalse(CoreConfig.getInstance().enabled);
        assertFalse(ErrorConfig.getInstance().enabled);
        assertFalse(EventConfig.getInstance().enabled);

        ConfigFetcher.fetchConfig(context, "force"); // switched on again for the tests after this one
        assertServed();
    }
}
