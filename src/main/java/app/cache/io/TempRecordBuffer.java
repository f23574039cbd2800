/*
 * Collects records in one fixed-size in-memory buffer, then compresses, encrypts and
 * length-prefixes the buffer before appending it to a cache file. Each record is stored as a
 * 2-byte tag length and optional tag bytes, then a 4-byte record length and the record bytes.
 * saveRecord flushes to the "word" cache when the buffer is full or holds memLines records;
 * flushBuffer empties it on demand into the tag's cache. All buffer access is synchronized on the
 * class, and saveRecordAsync also serializes callers through the serial executor.
 */
package app.cache.io;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.analytics.sender.SessionState;
import app.config.Constants;
import app.config.WordConfig;
import kk.util.DeflateUtil;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Buffer word records before writing to cache.
 */
public class TempRecordBuffer {
    /**
     * Sized to SdkConstants.cacheSizeLimit; every flush swaps in a fresh buffer of that size.
     */
    private static ByteBuffer buffer = ByteBuffer.wrap(new byte[SdkConstants.cacheSizeLimit]);
    /**
     * Records in the current buffer, reset together with the buffer and compared with
     * WordConfig.memLines.
     */
    private static int recordCount = 0;

    public static synchronized boolean flushBuffer(Context context, String tag) {
        // Position is read before flip, so 0 means nothing was buffered. Even then the buffer is
        // replaced and the method returns false without writing.
        int pos = buffer.position();
        recordCount = 0;
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        buffer = ByteBuffer.wrap(new byte[SdkConstants.cacheSizeLimit]);

        if (AgentUtil.isDebugLoggable()) {
            AgentUtil.logTag("FileHelper", "try to flush , pos:" + pos);
        }

        if (pos == 0) return false;
        byte[] compressed = DeflateUtil.deflate(bytes);
        if (compressed == null) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FileHelper", "compress failed");
            }
            return false;
        }

        byte[] content = AgentUtil.encrypt(compressed);
        if (content == null) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("FileHelper", "safetyWrap failed");
            }
            return false;
        }

        // ByteBuffer writes this prefix big-endian. A length from 32768 to 65535 turns negative as
        // a short and the frame is dropped with false.
        short total_length = (short) content.length;
        if (total_length < 0) return false; // Length does not fit in the short prefix.

        ByteBuffer frame_buffer = ByteBuffer.wrap(new byte[2 + total_length]);
        frame_buffer.putShort(total_length);
        frame_buffer.put(content);
        byte[] final_content = frame_buffer.array();
        // Written asynchronously into the cache of the given tag, unlike the full-buffer flush in
        // saveRecord, which writes the "word" cache synchronously.
        CacheFileManager.writeCacheFileAsync(context, "_" + SessionState.getOrCreateId(tag), tag, final_content);
        return true;
    }

    public static synchronized boolean saveRecord(Context context, String tag, byte[] record) {
        if (tag == null) return false;
        if (buffer.position() == 0) {
            // Replaces an empty buffer whose capacity no longer matches cacheSizeLimit.
            if (buffer.capacity() != SdkConstants.cacheSizeLimit) {
                buffer = ByteBuffer.wrap(new byte[SdkConstants.cacheSizeLimit]);
            }
        }
        tag = tag + SdkConstants.recordSeparator;
        byte[] tag_byte, record_byte;
        record_byte = record != null ? record : new byte[0];

        try {
            tag_byte = tag.getBytes("UTF8");

            // Size of the entry to be added. With the tag omitted and a 10-byte record it is 2 + 4
            // + 10 = 16 bytes.
            int record_length = 2;
            boolean needWriteTag = false;
            boolean needWriteRecord = false;
            // The tag is stored only when word config contents include WORD_KEY; otherwise a zero
            // tag length is written.
            if (WordConfig.getInstance().contents.contains(Constants.WORD_KEY)) {
                needWriteTag = true;
                record_length += tag_byte.length;
            }
            record_length += 4;
            if (record_byte.length > 0) {
                needWriteRecord = true;
                record_length += record_byte.length;
            }
            // A flush here always goes to the "word" cache, whatever tag triggered it.
            if (recordCount >= WordConfig.getInstance().memLines ||
                    record_length > buffer.remaining()) {
                int pos = buffer.position();
                recordCount = 0;
                buffer.flip();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                buffer = ByteBuffer.wrap(new byte[SdkConstants.cacheSizeLimit]);

                // On an empty buffer the flush is skipped and false returned, so a record larger
                // than a whole buffer is not stored when it arrives on an empty buffer.
                if (pos == 0) {
                    if (AgentUtil.isDebugLoggable()) {
                        AgentUtil.logTag("tempController", "pos==0");
                    }
                    return false;
                }
                if (AgentUtil.isDebugLoggable()) {
                    AgentUtil.logTag("tempController", "temp is full, save to file");
                }
                byte[] compressed = DeflateUtil.deflate(bytes);
                if (compressed == null) {
                    return false;
                }
                byte[] content = AgentUtil.encrypt(compressed);
                if (content == null) {
                    return false;
                }

                short total_length = (short) content.length;
                if (total_length < 0) return false; // Length does not fit in the short prefix.

                ByteBuffer frame_buffer = ByteBuffer.wrap(new byte[2 + total_length]);
                frame_buffer.putShort(total_length);
                frame_buffer.put(content);
                byte[] final_content = frame_buffer.array();

                CacheFileManager.writeCacheFile(context, "_" + SessionState.getOrCreateId("word"), "word", final_content);
            }
            // An entry larger than a fresh buffer, or a tag too long for the 2-byte prefix, is not
            // stored but still reports true.
            if (record_length > SdkConstants.cacheSizeLimit || tag_byte.length > Short.MAX_VALUE) return true;

            if (needWriteTag) {
                buffer.putShort((short) tag_byte.length);
                buffer.put(tag_byte);
            } else {
                buffer.putShort((short) 0);
            }

            if (needWriteRecord) {
                buffer.putInt(record_byte.length);
                buffer.put(record_byte);
            } else {
                buffer.putInt(0);
            }

            // Counted only once the entry is in the buffer.
            recordCount++;
            return true;
        } catch (Exception e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("tempController", "saveInfoToFile while content get byte unsupport encoding UTF8");
            }
            return false;
        }
    }

    public static void saveRecordAsync(Context context, final String tag, final byte[] record) {
        final Context appContext = context;
        TaskExecutors.executeSerial(new Runnable() {
            @Override
            public void run() {
                // Runs on the serial executor, so records are buffered in the order they were
                // submitted.
                saveRecord(appContext, tag, record);
            }
        });
    }
}
