/*
 * Shared pool of ten threads for delayed tasks, created lazily, plus helpers to sleep and to
 * cancel scheduled tasks. schedule calls prepare itself, so callers need not, and a pool that has
 * been shut down is replaced by a new one.
 */
package com.sydevia.xuesong.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Android 线程库
 */
public class ThreadUtil {

    private static ScheduledThreadPoolExecutor scheduler;

    public static void prepare() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(10);
        }
    }

    /**
     * An interrupt ends the sleep early and is swallowed, so the thread's interrupt flag stays
     * cleared.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay) {
        prepare();

        // delay is in milliseconds, so 1500 runs the task after 1.5 seconds.
        return scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消ScheduledFuture
     *
     * @param mayInterruptIfRunning true if the thread executing this task should be interrupted;
     *                              otherwise, in-progress tasks are allowed to complete
     */
    public static void cancelTask(ScheduledFuture<?> scheduledFuture, boolean mayInterruptIfRunning) {
        if (scheduledFuture != null) {
            try {
                scheduledFuture.cancel(mayInterruptIfRunning);
            } catch (Exception e) {
                Log.e(ThreadUtil.class.getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Cancels without interrupting a task that is already running.
     */
    public static void cancelTask(ScheduledFuture<?> scheduledFuture) {
        cancelTask(scheduledFuture, false);
    }

}
