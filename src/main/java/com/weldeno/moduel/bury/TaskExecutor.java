/*
 * Runs background work on one lazily created single-thread executor, so tasks run one at a time in
 * submission order. Main-thread work is forwarded to MainThread.post.
 */
package com.weldeno.moduel.bury;

import com.weldeno.base.MainThread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private static ExecutorService executor;

    // lazy
    private static Executor getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                // Checked again inside the lock, so two first callers cannot create two executors.
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        MainThread.post(task);
    }
}
