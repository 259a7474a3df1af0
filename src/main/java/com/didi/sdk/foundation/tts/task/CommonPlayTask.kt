package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.TtsLogger
import com.didi.sdk.foundation.tts.queue.Priority
import java.io.File

/**
 * One item of the speech queue. [start] plays it and calls the given end once (finished, failed
 * or cancelled); the caller's [listener] hears the state (1 playing, 0 done) and the end.
 */
abstract class CommonPlayTask(
    protected val context: Context,
    val priority: Priority,
    val playData: PlayData,
    protected val listener: TtsCallback?,
    val module: String?,
    val category: String?,
    val voiceProperty: String?
) {
    /** What to play: a text, a resource (string or raw sound), audio bytes, an audio file, or a list of those. */
    class PlayData private constructor(val value: Any) {
        constructor(resId: Int) : this(resId as Any)
        constructor(text: String) : this(text as Any)
        constructor(bytes: ByteArray) : this(bytes as Any)
        constructor(file: File) : this(file as Any)
        constructor(list: List<PlayData>) : this(list as Any)

        override fun toString(): String = value.toString()
    }

    private var end: (() -> Unit)? = null
    @Volatile
    var isCancelled = false
        private set

    fun start(onEnd: () -> Unit) {
        end = onEnd
        if (isCancelled) {
            finish(true)
            return
        }
        listener?.onStateChanged(1)
        TtsLogger.log("task ${hashCode()} play $playData")
        try {
            play()
        } catch (e: Exception) {
            TtsLogger.log("task ${hashCode()} failed", e)
            finish(true)
        }
    }

    /** Plays the data; calls [finish] when done. */
    protected abstract fun play()

    /** Stops the playing; the task ends as interrupted. */
    protected open fun stop() {}

    fun cancel() {
        isCancelled = true
        stop()
        finish(true)
    }

    /** Ends a task dropped before it started: the listener hears it interrupted. */
    fun drop() {
        isCancelled = true
        start {}
    }

    /** Ends the task once: the listener hears it, then the queue moves on. */
    protected fun finish(interrupted: Boolean) {
        val e = synchronized(this) { end.also { end = null } } ?: return
        listener?.onStateChanged(0)
        listener?.onFinished(interrupted)
        e()
    }
}
