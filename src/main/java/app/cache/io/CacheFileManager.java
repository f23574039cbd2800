/*
 * Persists framed record data into typed cache files and later uploads and removes them.
 * writeCacheFile appends to a file inside a subdirectory named from the package, app key and type,
 * which is the naming that CacheDirectories.getCacheFiles matches when sendCacheFiles collects
 * files for that type. Sending drops expired or badly named files and files whose type is switched
 * off by config, uploads the rest, and then updates the shared SendGate and SessionState counters.
 * The async wrappers queue work on one serial executor, so writes and sends submitted there run
 * one at a time in submission order.
 */
package app.cache.io;

import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.analytics.sender.SendGate;
import app.analytics.sender.SessionState;
import app.cache.dirs.CacheDirectories;
import app.config.EventConfig;
import app.config.WordConfig;
import app.telemetry.send.TypedSender;
import app.telemetry.send.WordSender;
import app.upload.ReportHelper;

import android.content.Context;

import kk.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;

/**
 * Owns cached file persistence and send workflow.
 */
public class CacheFileManager {

    /**
     * Removes a file. When a plain delete fails it renames the file to the current millisecond
     * time in the same directory and deletes the renamed file. If the rename also fails, the file
     * is left as it was.
     */
    private static void deleteOrRename(final File f) {
        if (!f.delete()) {
            File rename = new File(f.getParent(), String.valueOf(System.currentTimeMillis()));
            if (!f.renameTo(rename)) {
                return;
            }
            rename.delete();
        }
    }

    /**
     * Returns false only when an exception escapes the loop or the follow-up bookkeeping, and true
     * otherwise, even if some sends failed.
     */
    private static boolean sendCacheFiles(Context context, String type) {
        boolean delete = false;
        BufferedInputStream bis = null;
        try {
            for (File f : CacheDirectories.getCacheFiles(context, type)) {
                if (!f.exists()) {
                    continue;
                }
                // The age is taken from the part of the name after the last underscore. For
                // example, with suffix "5000" and a current time of 9000 the file is 4000 ms old
                // and is deleted once that exceeds dataExpireMillis. A suffix that doesn't parse
                // also deletes the file.
                int timestampIndex = f.getName().lastIndexOf("_");
                try {
                    String timestampString = f.getName().substring(timestampIndex + 1);
                    long timestamp = Long.parseLong(timestampString);
                    if ((System.currentTimeMillis() - timestamp) > SdkConstants.dataExpireMillis) {
                        f.delete();
                        continue;
                    }
                } catch (Exception e) {
                    f.delete();
                    continue;
                }

                // A disabled type keeps its files on disk for a later attempt; unlike the word and
                // operate checks below, it doesn't delete them.
                if (!SessionState.isEnabled(context, type)) {
                    continue;
                }

                if (type.equals("word")) {
                    if (!WordConfig.getInstance().isEnabled(context)) {
                        if (WordConfig.getInstance().switchOn) {
                            ReportHelper.checkOverflow(type, context);
                        }
                        // Files of a switched-off word or operate type are discarded and counted
                        // as handled, so the post time below is still recorded.
                        deleteOrRename(f);
                        delete = true;
                        continue;
                    }
                }

                if (type.equals("operate") && (!EventConfig.getInstance().canUpload(context))) {
                    if (EventConfig.getInstance().enabled) {
                        ReportHelper.checkOverflow(type, context);
                    }
                    deleteOrRename(f);
                    delete = true;
                    continue;
                }

                bis = new BufferedInputStream(new FileInputStream(f));
                // The whole file is read into memory, with its length cast to int.
                int fileSize = (int) f.length();
                byte[] bytes = new byte[fileSize];
                int index = 0;
                boolean readSuc = false;
                int remain = fileSize;
                // Reads until exactly fileSize bytes arrive or the stream ends. A short read
                // leaves readSuc false, so the file is neither sent nor deleted.
                while (true) {
                    int read_size = bis.read(bytes, index, remain);
                    if (read_size == -1) {
                        break;
                    }
                    index += read_size;
                    remain -= read_size;
                    if (remain == 0 && index == fileSize) {
                        readSuc = true;
                        break;
                    }
                }
                IoUtils.close(bis);
                if (readSuc) {
                    boolean sendSuc;
                    if (!type.equals("word")) {
                        sendSuc = TypedSender.sendData(context, bytes, type);
                    } else {
                        sendSuc = WordSender.sendWordData(context, bytes);
                    }
                    // The flag follows the latest file that was deleted or whose send was tried,
                    // so a failed send after a success clears it again.
                    if (sendSuc) {
                        deleteOrRename(f);
                        delete = true;
                    } else {
                        delete = false;
                    }
                }
            }
            // Records the post time and resets the type's count only when the flag is still set
            // after the loop.
            if (delete) {
                AgentUtil.savePostTime(context.getApplicationContext(), type, System.currentTimeMillis());
                SessionState.setCount(type, 0);
            }
            // The directories are listed again after sending, so the gate reflects what is
            // actually left: the type is reset and re-enabled only when no file remains.
            Set<File> restFiles = CacheDirectories.getCacheFiles(context, type);
            if (restFiles.isEmpty()) {
                SendGate.resetType(type);
            }
            SendGate.setTypeEnabled(type, restFiles.isEmpty());
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the stream left open if an exception was thrown between opening and the
            // in-loop close.
            IoUtils.close(bis);
        }
        return true;
    }

    public static void sendCacheFilesAsync(Context context, final String type) {
        final Context appContext = context;
        TaskExecutors.executeSerial(new Runnable() {
            @Override
            public void run() {
                // Runs on the serial executor, so it never overlaps a queued writeCacheFile for
                // the same files.
                sendCacheFiles(appContext, type);
            }
        });
    }

    public static boolean writeCacheFile(Context context, String file_name, String dir_type, byte[] content) {
        BufferedOutputStream bos = null;
        ByteArrayOutputStream byte_buffer = null;
        try {
            File homeDir = CacheDirectories.getAnalysisDir(context);
            // The directory name holds the package name, the app key and dir_type, which is what
            // lets getCacheFiles find it again when that type is sent.
            String finalPath = homeDir.getAbsolutePath() + "/" + "." + context.getPackageName() + SessionState.appKey + dir_type;
            File d = new File(finalPath);
            if (!d.exists()) {
                if (AgentUtil.isDebugLoggable()) {
                    AgentUtil.logTag("IO", "No dir, get " + d.getAbsolutePath());
                }
                d.mkdirs();
            } else if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("IO", d.getAbsolutePath() + "dir exists");
            }

            byte_buffer = new ByteArrayOutputStream();
            // Stored files carry a leading dot before file_name.
            String filePath = finalPath + "/" + "." + file_name;
            File f = new File(filePath);
            if (!f.exists()) {
                if (AgentUtil.isDebugLoggable()) {
                    AgentUtil.logTag("IO", "No file, get" + f.getAbsolutePath());
                }
                // A newly created file gets a header from SessionState.writeHeader ahead of the
                // first content. If the header can't be produced, the method returns false and
                // leaves the new file empty.
                f.createNewFile();
                if (!SessionState.writeHeader(byte_buffer, dir_type, null)) {
                    return false;
                }
            } else if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("IO", f.getAbsolutePath() + " exists");
            }
            // Passes the size on disk before this append.
            SessionState.rotateIfNeeded(dir_type, f.length());

            // Header, if any, and content are gathered in memory and appended in one write, so an
            // existing file is extended and never truncated.
            byte_buffer.write(content);
            bos = new BufferedOutputStream(new FileOutputStream(f, true));
            bos.write(byte_buffer.toByteArray());
            bos.flush();
            // Signals to SendGate that this type now has data waiting.
            SendGate.setTypeLimit(dir_type, 1);
            return true;
        } catch (Exception e) {
            if (AgentUtil.isDebugLoggable()) {
                AgentUtil.logTag("IO", e.getMessage());
            }
        } finally {
            try {
                if (byte_buffer != null) {
                    byte_buffer.close();
                }
            } catch (Exception e) {
                // Ignore close failures.
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                // Ignore close failures.
            }
        }
        // Reached only after an exception; each stream is closed separately so a failure closing
        // one still closes the other.
        return false;
    }

    public static void writeCacheFileAsync(Context context, final String file_name, final String dir_type, final byte[] content) {
        final Context appContext = context;
        TaskExecutors.executeSerial(new Runnable() {
            @Override
            public void run() {
                // Serial queueing keeps appends to the same file in submission order.
                writeCacheFile(appContext, file_name, dir_type, content);
            }
        });
    }
}
