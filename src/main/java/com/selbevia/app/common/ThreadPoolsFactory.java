/*
 * Runs work on one shared, unbounded thread pool, renaming each worker and lowering it to
 * background priority before its task runs. Separate entry points tag threads for disk IO or
 * network work, and one network variant calls a callback after the task.
 */
package com.selbevia.app.common;

import android.os.Process;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolsFactory {

    private static final String THREAD_POOL_BACKGROUND_IO = "thread_pool_background_io";
    private static final String THREAD_POOL_BACKGROUND_NET = "thread_pool_background_net";

    /**
     * Zero core threads, no size limit and a SynchronousQueue mean each submission reuses an idle
     * thread or starts a new one, and idle threads end after 60 seconds.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void postBackgroundIORunnable(final Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(new Runnable() {

            public void run() {
                Thread.currentThread().setName(THREAD_POOL_BACKGROUND_IO);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }

    public static void postBackgroundNetRunnable(final Runnable runnable, final IBackgroundCallback callback) {
        THREAD_POOL_EXECUTOR.execute(new Runnable() {

            public void run() {
                Thread.currentThread().setName(THREAD_POOL_BACKGROUND_NET);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
                // Runs on the worker thread right after the task, and is skipped if the task
                // throws.
                callback.onPostExecute();
            }
        });
    }

    public interface IBackgroundCallback {
        public void onPostExecute();
    }
    
    public static void postBackgroundNetRunnable(final Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(new Runnable() {

            public void run() {
                Thread.currentThread().setName(THREAD_POOL_BACKGROUND_NET);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }

}
