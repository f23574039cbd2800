/*
 * Robolectric test of the operate cache pass. On mobile data with a wifi-only rule, an expired
 * file is deleted and a fresh one is kept. With the server stopped, both files stay and none is
 * left open. With a zero size threshold, every file is dropped unsent and the day's event overflow
 * flag is set.
 */
package app.cache.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.cache.dirs.CacheDirectories;
import app.config.EventConfig;
import stubs.server.StatsServer;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CacheFileManagerTest {

    @Test
    public void filesAreKeptWhenSendingFailsDroppedWhenExpiredOrPastTheDailyThreshold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        StatsTests.wifi(context, false);
        EventConfig.getInstance().enabled = true;
        byte[] record = AgentUtil.encodePayload("{}", 1);
        long now = System.currentTimeMillis();
        // The file name carries its write time. This one is 1000 ms past the data expiry window,
        // so the next send pass must delete it.
        assertTrue(CacheFileManager.writeCacheFile(context, "_" + (now - SdkConstants.dataExpireMillis - 1000), "operate", record));
        assertTrue(CacheFileManager.writeCacheFile(context, "_" + now, "operate", record));

        // operate waits for wifi (its env net 1) and the expired file goes
        EventConfig.getInstance().netEnv.put("net", 1);
        CacheFileManager.sendCacheFilesAsync(context, "operate");
        StatsTests.drain();
        Set<File> files = CacheDirectories.getCacheFiles(context, "operate");
        assertEquals(1, files.size());
        assertTrue(files.iterator().next().getName().endsWith("_" + now));

        // With net 0 the pass tries to post over mobile data. With the server stopped each post
        // fails, and the two files are kept.
        EventConfig.getInstance().netEnv.put("net", 0);
        StubServers.stop();
        try {
            assertTrue(CacheFileManager.writeCacheFile(context, "_" + (now + 1), "operate", record));
            CacheFileManager.sendCacheFilesAsync(context, "operate");
            StatsTests.drain();
            assertEquals(2, CacheDirectories.getCacheFiles(context, "operate").size());
            // each file read is closed again
            Path dir = files.iterator().next().getParentFile().getCanonicalFile().toPath();
            // Lists the process's open descriptors through the Linux /proc/self/fd. Any symlink
            // that resolves inside the cache directory is a file left open.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertTrue(!Files.isSymbolicLink(fd.toPath()) || !Files.readSymbolicLink(fd.toPath()).startsWith(dir));
            }
        } finally {
            StubServers.start();
        }

        int from = StatsServer.received().size();
        int threshold = EventConfig.getInstance().sizeThreshold;
        // A threshold of 0 puts every file over the daily limit, so the pass deletes them without
        // posting and marks the overflow.
        EventConfig.getInstance().sizeThreshold = 0;
        try {
            CacheFileManager.sendCacheFilesAsync(context, "operate");
            StatsTests.drain();
        } finally {
            EventConfig.getInstance().sizeThreshold = threshold;
        }
        assertTrue(CacheDirectories.getCacheFiles(context, "operate").isEmpty());
        assertTrue(StatsTests.posts(from, "operate").isEmpty());
        assertTrue(AgentUtil.getMetaBoolean(context, false, "DAY_EVENT_OVER_FLOW"));
    }
}
