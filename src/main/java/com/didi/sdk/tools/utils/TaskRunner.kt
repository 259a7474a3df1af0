/*
 * Routes work to the main-thread handler and the three executors held by ThreadUtils, wrapping
 * lambdas in BlockRunnable. The methods that take a nullable Runnable do nothing and return null
 * when it is null, and a null delay counts as zero.
 */
package com.didi.sdk.tools.utils

object TaskRunner {
    fun postMainDelayed(runnable: Runnable?, delayMillis: Long?): Boolean? {
        return runnable?.let { ThreadUtils.mainHandler.postDelayed(it, delayMillis ?: 0) }
    }

    fun executeOnMainThread(block: () -> Unit, delayMillis: Long? = 0): Boolean {
        // A fresh wrapper is made on each call and is not returned, so a block posted this way
        // cannot later be removed through removeMainCallbacks.
        return ThreadUtils.mainHandler.postDelayed(BlockRunnable(block), delayMillis ?: 0)
    }

    fun removeMainCallbacks(runnable: Runnable?): Unit? {
        return runnable?.let {
            ThreadUtils.mainHandler.removeCallbacks(it)
        }
    }

    fun repostMainDelayed(runnable: Runnable?, delayMillis: Long?): Boolean? {
        return runnable?.let {
            // Removing first drops every pending post of this runnable, so afterwards only the new
            // post is queued.
            ThreadUtils.mainHandler.removeCallbacks(it)
            ThreadUtils.mainHandler.postDelayed(it, delayMillis ?: 0)
        }
    }

    fun executeSequence(runnable: Runnable?): Unit? {
        return runnable?.let { ThreadUtils.sequenceExecutor.execute(it) }
    }

    fun executeSequencely(block: () -> Unit) {
        ThreadUtils.sequenceExecutor.execute(BlockRunnable(block))
    }

    fun execute(block: () -> Unit) {
        ThreadUtils.executor.execute(BlockRunnable(block))
    }

    fun executeExecutor(runnable: Runnable?): Unit? {
        return runnable?.let { ThreadUtils.executor.execute(it) }
    }

    fun executeOnDiskIO(block: () -> Unit) {
        ThreadUtils.ioExecutor.execute(BlockRunnable(block))
    }

    fun executeIo(runnable: Runnable?): Unit? {
        return runnable?.let { ThreadUtils.ioExecutor.execute(it) }
    }
}
