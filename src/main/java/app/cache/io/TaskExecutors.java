/*
 * Lazily creates and shares two executors: a pool of two threads for IO tasks and a single thread
 * that runs serial tasks one at a time in submission order. Each is built on first use with
 * double-checked locking, and the volatile fields make the built executor visible to other
 * threads.
 */
package app.cache.io;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors for SDK IO/background tasks.
 */
public class TaskExecutors {
    private static volatile Executor ioExecutor;
    private static volatile Executor serialExecutor;

    public static void executeIo(Runnable task) {
        getIoExecutor().execute(task);
    }

    public static void executeSerial(Runnable task) {
        getSerialExecutor().execute(task);
    }

    private static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (ioExecutor == null) {
                    ioExecutor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return ioExecutor;
    }

    private static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (serialExecutor == null) {
                    // One worker thread means tasks queued here never overlap, which the cache
                    // write, send and buffer tasks depend on.
                    serialExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return serialExecutor;
    }
}
