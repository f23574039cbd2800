/*
 * Robolectric test that word records stay in memory until memLines is passed and are then written
 * to one cache file. It also checks that the send pass uploads that file byte for byte and deletes
 * it.
 */
package app.cache.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.dirs.CacheDirectories;
import app.config.WordConfig;
import stubs.server.Received;
import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class TempRecordBufferTest {

    @Test
    public void wordRecordsAreFlushedAtTheMemoryLineLimitIntoOneFrameThatWordSenderUploads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTests.startServer(context);
        WordConfig words = WordConfig.getInstance();
        words.switchOn = true;
        words.env.put("net", 1);
        int memLines = words.memLines;
        // With memLines at 2, two records stay in memory and no file exists yet; the third save
        // writes the file.
        words.memLines = 2;
        try {
            assertTrue(TempRecordBuffer.saveRecord(context, "word", "hello".getBytes("UTF8")));
            assertTrue(TempRecordBuffer.saveRecord(context, "word", "world".getBytes("UTF8")));
            assertTrue(CacheDirectories.getCacheFiles(context, "word").isEmpty());
            assertTrue(TempRecordBuffer.saveRecord(context, "word", "again".getBytes("UTF8")));
        } finally {
            words.memLines = memLines;
        }
        Set<File> files = CacheDirectories.getCacheFiles(context, "word");
        assertEquals(1, files.size());
        byte[] file = Files.readAllBytes(files.iterator().next().toPath());
        ByteBuffer frames = ByteBuffer.wrap(file);
        // Skips the header frame: its two-byte length plus that many bytes.
        frames.position(2 + frames.getShort());
        // One more frame must fill the rest, so the buffered records go out as a single frame: a
        // 30-byte header and a 20-byte frame make 2+30+2+20 = 54 bytes.
        assertEquals(file.length, frames.position() + 2 + frames.getShort());

        int from = StatsServer.received().size();
        // Wifi satisfies the net 1 rule set above, so the pass may post.
        StatsTests.wifi(context, true);
        CacheFileManager.sendCacheFilesAsync(context, "word");
        StatsTests.drain();
        List<Received> posts = StatsTests.posts(from, "word");
        assertEquals(1, posts.size());
        // The posted body equals the stored file, so the pass sends the file exactly as written.
        assertArrayEquals(file, posts.get(0).body);
        assertTrue(CacheDirectories.getCacheFiles(context, "word").isEmpty());
    }
}
