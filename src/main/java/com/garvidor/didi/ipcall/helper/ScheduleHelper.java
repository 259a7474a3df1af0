/*
 * Runs fire-and-forget background tasks on one static thread pool shared by every caller of
 * getInstance().execute. When the pool is saturated, the task runs on the calling thread instead
 * of being dropped.
 */
package com.garvidor.didi.ipcall.helper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScheduleHelper {

    public static ScheduleHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ScheduleHelper() {
    }

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Twice the processor count plus one: 4 processors give at most 9 threads.
     */
    private static final int maxPoolSize = (cpuCount << 1) + 1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ScheduleHelper, THREAD_FACTORY #" + counter.getAndIncrement());
        }
    };

    private static final Executor executor = new ThreadPoolExecutor(cpuCount + 1, maxPoolSize, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue(128), threadFactory);

    /**
     * Runs a rejected task on the submitting thread, so execute can block its caller while the
     * queue is full and every thread is busy.
     */
    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            r.run();
        }
    };

    /**
     * With no core threads, tasks are queued and served by at least one thread; further threads,
     * up to maxPoolSize, start only once all 128 slots are full, and idle threads end after 30 s.
     */
    private static final ExecutorService workExecutor = new ThreadPoolExecutor(0, maxPoolSize, 30L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(128), rejectionHandler);

    public void execute(Runnable command) {
        workExecutor.execute(command);
    }

    private static final class InstanceHolder {
        static final ScheduleHelper INSTANCE = new ScheduleHelper();
    }
}
