package com.didi.sdk.foundation.tts.queue

import com.didi.sdk.foundation.tts.TtsLogger
import com.didi.sdk.foundation.tts.task.CommonPlayTask
import com.didi.sdk.tools.utils.ThreadUtils

/**
 * The speech queue: one task plays at a time; waiting tasks go by priority (higher first), then in
 * the order queued. A task reports its end, and the next one starts on the main thread.
 */
class TaskQueue private constructor() {
    private val waiting = ArrayList<CommonPlayTask>()
    private var current: CommonPlayTask? = null

    companion object {
        private val INSTANCE = TaskQueue()

        @JvmStatic
        fun getInstance(): TaskQueue = INSTANCE
    }

    fun enqueue(task: CommonPlayTask) {
        synchronized(this) {
            var i = 0
            while (i < waiting.size && waiting[i].priority.level >= task.priority.level) i++
            waiting.add(i, task)
            TtsLogger.log("queue add ${task.hashCode()} (${waiting.size} waiting)")
        }
        ThreadUtils.runSequence(Runnable { next() })
    }

    /** The task playing now, or null. */
    @Synchronized
    fun current(): CommonPlayTask? = current

    @Synchronized
    fun size(): Int = waiting.size

    /** Drops a waiting task, or stops it when it is the one playing. */
    fun removeTask(id: Int) {
        val playing: CommonPlayTask?
        val dropped: List<CommonPlayTask>
        synchronized(this) {
            dropped = waiting.filter { it.hashCode() == id }
            waiting.removeAll { it.hashCode() == id }
            playing = current?.takeIf { it.hashCode() == id }
        }
        dropped.forEach { it.drop() }
        playing?.cancel()
    }

    /** Drops every waiting task and stops the one playing. */
    fun clear() {
        val playing: CommonPlayTask?
        val dropped: List<CommonPlayTask>
        synchronized(this) {
            dropped = ArrayList(waiting)
            waiting.clear()
            playing = current
        }
        dropped.forEach { it.drop() }
        playing?.cancel()
    }

    private fun next() {
        val task: CommonPlayTask
        synchronized(this) {
            if (current != null || waiting.isEmpty()) return
            task = waiting.removeAt(0)
            current = task
        }
        task.start { onTaskEnd(task) }
    }

    private fun onTaskEnd(task: CommonPlayTask) {
        synchronized(this) {
            if (current !== task) return
            current = null
        }
        ThreadUtils.runSequence(Runnable { next() })
    }
}
