/*
 * Holds shared threading resources, each created on first use: a main-looper Handler, a
 * single-thread sequence executor, a bounded general pool, a single-thread I/O pool and a
 * scheduled pool. Many public methods are aliases that go through TaskRunner, which reads
 * mainHandler and the executor properties back from here. Each pool names its threads with a
 * prefix and a counter, and reports uncaught throwables to Omega.trackError under that prefix.
 * Overflow from the I/O and scheduled pools passes to the general pool, and overflow from the
 * general pool runs on the caller's thread.
 */
package com.didi.sdk.tools.utils

import android.os.Handler
import android.os.Looper
import com.didichuxing.omega.sdk.Omega
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ThreadUtils {
    companion object Dispatcher {
        /**
         * Looper.getMainLooper() is not touched until the handler is first needed.
         */
        private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
        val mainHandler: Handler
            get() = mainHandlerLazy.value

        /** The main-thread handler (callers of the older name). */
        @JvmStatic
        fun getHandler(): Handler = mainHandler

        /** Runs [r] on the shared executor (the names callers use for background work). */
        @JvmStatic
        fun execute(r: Runnable) {
            // Once the general pool's queue and threads are full, r runs synchronously on the
            // calling thread, which may be the main thread.
            TaskRunner.executeExecutor(r)
        }

        @JvmStatic
        fun runInBackground(r: Runnable) = execute(r)

        @JvmStatic
        fun runOnWorkThread(r: Runnable) = execute(r)

        /** Background, like [execute]: the caller loads an image synchronously inside it. */
        @JvmStatic
        fun post(r: Runnable) = execute(r)

        /** Posts [r] to the main looper after [delayMillis]. */
        @JvmStatic
        fun postDelayed(r: Runnable, delayMillis: Long): Boolean = mainHandler.postDelayed(r, delayMillis)

        @JvmStatic
        fun removeCallbacks(r: Runnable) = mainHandler.removeCallbacks(r)

        /** Runs [r] now when called on the main thread, otherwise posts it to the main looper. */
        @JvmStatic
        fun runOnMain(r: Runnable) {
            // On the main thread r runs before this method returns, so callers cannot count on it
            // being deferred.
            if (Looper.myLooper() == Looper.getMainLooper()) r.run() else mainHandler.post(r)
        }

        @JvmStatic
        fun runOnMainThread(r: Runnable) = runOnMain(r)

        /** Queues [r] on the main looper behind what is already there, so such tasks run in order. */
        @JvmStatic
        fun runSequence(r: Runnable): Boolean = mainHandler.post(r)

        /**
         * Runs [block] on the main thread: at once (and true) when called there, else posted
         * behind the queued main tasks (the result of the post). Callers show dialogs in it.
         */
        @JvmStatic
        fun runOnSequenceSync(block: () -> Unit): Boolean {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
                return true
            }
            // Handler.post returns false when the main looper is exiting, and in that case the
            // block never runs.
            return mainHandler.post(BlockRunnable(block))
        }

        /** Runs [r] after [delayMillis], then every [periodMillis], off the main thread. */
        @JvmStatic
        fun schedule(r: Runnable, delayMillis: Long, periodMillis: Long): ScheduledFuture<*> =
            scheduleAtFixedRate(r, delayMillis, periodMillis)

        @JvmStatic
        fun removeMainCallbacks(r: Runnable): Unit? {

            return TaskRunner.removeMainCallbacks(r)
        }


        @JvmStatic
        fun postMainDelayed(r: Runnable, delayMillis: Long?): Boolean? {
            return TaskRunner.postMainDelayed(r, delayMillis)
        }

        fun postBlockToMainDelayed(block: () -> Unit, delayMillis: Long?): Boolean {
            return TaskRunner.executeOnMainThread(block, delayMillis)
        }

        fun postBlockToMain(block: () -> Unit): Boolean {
            return TaskRunner.executeOnMainThread(block, 0L)
        }

        /**
         * Runs on the single sequence thread, behind earlier sequence tasks. This ordering is
         * separate from runSequence, which orders work on the main looper.
         */
        fun executeSequenceBlock(block: () -> Unit) {
            TaskRunner.executeSequencely(block)
        }

        fun executeExecutorBlock(block: () -> Unit) {
            TaskRunner.execute(block)
        }

        fun executeIoBlock(block: () -> Unit) {
            TaskRunner.executeOnDiskIO(block)
        }

        @JvmStatic
        fun postMain(r: Runnable): Boolean? {
            // r is non-null, so the Boolean? result is never null here; it is the result of the
            // handler post.
            return TaskRunner.postMainDelayed(r, 0L)
        }

        @JvmStatic
        fun repostMainDelayed(r: Runnable, delayMillis: Long?): Boolean? {
            // Any pending posts of r are cancelled before the new one is queued, so r runs once
            // more, not once per earlier post.
            return TaskRunner.repostMainDelayed(r, delayMillis)
        }

        @JvmStatic
        fun executeSequence(r: Runnable): Unit? {
            return TaskRunner.executeSequence(r)
        }

        @JvmStatic
        fun repostMain(r: Runnable): Boolean? {
            return TaskRunner.repostMainDelayed(r, 0L)
        }

        @JvmStatic
        fun executeExecutor(r: Runnable): Unit? {
            return TaskRunner.executeExecutor(r)
        }

        @JvmStatic
        fun executeIo(r: Runnable): Unit? {
            return TaskRunner.executeIo(r)
        }

        /**
         * A thread that dies from an uncaught throwable is replaced by a new one that takes the
         * next number.
         */
        private val sequenceThreadCounter = AtomicInteger(1)
        private val sequenceExecutorLazy: Lazy<ExecutorService> = lazy {
            // One worker with an unbounded queue, so tasks run one at a time in submission order.
            Executors.newSingleThreadExecutor(ThreadFactory { runnable ->
                Thread(runnable, "kf-sequence${sequenceThreadCounter.getAndIncrement()}").apply {
                    priority = Thread.NORM_PRIORITY
                    // Only throwables thrown by tasks passed to execute reach this handler. With
                    // submit, the throwable is stored in the returned Future.
                    uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable ->
                        Omega.trackError("kf-sequence", throwable)
                    }
                }
            })
        }
        val sequenceExecutor: ExecutorService
            get() = sequenceExecutorLazy.value


        /**
         * Read once when the companion is initialised, so the pool sizes never change afterwards.
         */
        private val cpuCount = Runtime.getRuntime().availableProcessors()
        /**
         * Twice the processor count plus one: with 4 processors this gives 9, while the general
         * pool keeps 5 core threads.
         */
        private val maxPoolSize = (cpuCount shl 1) + 1

        private val executorThreadCounter = AtomicInteger(1)
        private val executorLazy = lazy {
            // New tasks first start core threads, then fill the 128-slot queue, and only then add
            // threads up to maxPoolSize; extra threads exit after one idle second. When everything
            // is full, the rejection handler runs the task on the submitting thread, so no task is
            // dropped but that caller blocks.
            ThreadPoolExecutor(
                cpuCount + 1,
                maxPoolSize,
                1, TimeUnit.SECONDS,
                LinkedBlockingQueue(128),
                ThreadFactory { runnable ->
                    Thread(runnable, "kf-executor${executorThreadCounter.getAndIncrement()}").apply {
                        priority = Thread.MAX_PRIORITY
                        uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable ->
                            Omega.trackError("kf-executor", throwable)
                        }
                    }
                },
                RejectedExecutionHandler { runnable, _ ->
                    runnable.run()
                })
        }
        val executor: ThreadPoolExecutor
            get() = executorLazy.value

        private val ioThreadCounter = AtomicInteger(1)
        private val ioExecutorLazy = lazy {
            // A single thread keeps I/O work serial. A task that arrives while one task runs and
            // 1024 more wait is rejected and handed to the general pool, where it can run
            // alongside, or before, queued I/O tasks.
            ThreadPoolExecutor(
                1,
                1,
                0, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(1024),
                ThreadFactory { runnable ->
                    Thread(runnable, "kf-io${ioThreadCounter.getAndIncrement()}").apply {
                        priority = Thread.MIN_PRIORITY
                        uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable ->
                            Omega.trackError("kf-io", throwable)
                        }
                    }
                },
                RejectedExecutionHandler { runnable, _ ->
                    TaskRunner.executeExecutor(runnable)
                })
        }
        val ioExecutor: ThreadPoolExecutor
            get() = ioExecutorLazy.value

        private val scheduleThreadCounter = AtomicInteger(1)
        private val scheduleExecutorLazy = lazy {
            // maxPoolSize core threads with an unbounded delay queue. The queue never fills, so
            // the rejection handler is reached only if the executor is shut down.
            ScheduledThreadPoolExecutor(
                maxPoolSize,
                ThreadFactory { runnable ->
                    Thread(runnable, "kf-schedule${scheduleThreadCounter.getAndIncrement()}").apply {
                        priority = Thread.NORM_PRIORITY
                        uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable ->
                            Omega.trackError("kf-schedule", throwable)
                        }
                    }
                },
                RejectedExecutionHandler { runnable, _ ->
                    TaskRunner.executeExecutor(runnable)
                })
        }
        private val scheduleExecutor: ScheduledThreadPoolExecutor
            get() = scheduleExecutorLazy.value

        /**
         * Runs once after delayMillis; the returned future can cancel it.
         */
        fun scheduleDelayed(runnable: Runnable, delayMillis: Long): ScheduledFuture<*> {
            return scheduleExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS)
        }

        @JvmStatic
        fun scheduleAtFixedRate(
            runnable: Runnable,
            initialDelayMillis: Long,
            periodMillis: Long
        ): ScheduledFuture<*> {
            // Start times follow the fixed period, and a slow run delays the next one instead of
            // overlapping it. If a run throws, later runs are suppressed and the exception stays
            // in the future. A period of zero or less throws IllegalArgumentException.
            return scheduleExecutor.scheduleAtFixedRate(
                runnable,
                initialDelayMillis,
                periodMillis,
                TimeUnit.MILLISECONDS
            )
        }
    }
}
