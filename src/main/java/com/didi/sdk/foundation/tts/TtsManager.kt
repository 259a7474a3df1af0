package com.didi.sdk.foundation.tts

import android.content.Context
import com.didi.sdk.foundation.tts.engine.SpeechEngine

// TTS audio engine manager
object TtsManager {

    interface TtsListener {
        fun onError(taskId: Int)
        fun onDone(taskId: Int)
        fun onFailure(taskId: Int)
    }

    private lateinit var mContext: Context

    internal var engine: SpeechEngine? = null
        private set
    private var callback: EngineListener? = null

    /**
     * Keeps the application context so the singleton holds no Activity. Must run before the first
     * speak, or the lateinit read throws.
     */
    @Synchronized
    fun init(context: Context) {
        mContext = context.applicationContext
    }

    /**
     * The engine is built on the first speak and picks up any callback set before it.
     */
    fun speak(text: String, taskId: Int, listener: TtsListener): Boolean {
        var c = engine ?: SpeechEngine(mContext).apply {
            this.setCallback(callback)
            engine = this
        }
        return c.speak(text, taskId, listener)
    }

    /**
     * An exception from the engine comes back as null, the same as no engine or no matching task.
     */
    fun cancelTask(taskId: Int): Int? {
        return kotlin.runCatching { engine?.cancelTask(taskId) }.getOrNull()
    }

    @JvmStatic
    fun release(): Unit? {
        return kotlin.runCatching { engine?.release() }.getOrNull().also { engine = null }
    }

    fun setCallback(engineListener: EngineListener?) {
        callback = engineListener
        engine?.setCallback(callback)
    }

    /** Keeps the app context and makes the speech engine ready. */
    @JvmStatic
    fun initEngine(context: Context) {
        init(context)
        if (engine == null) {
            engine = SpeechEngine(mContext).apply { setCallback(callback) }
        }
    }

    /** Queues [text] to be spoken (see TtsPlayer); the task id, or -1. */
    @JvmStatic
    fun speak(text: String?): Int = TtsPlayer.play(text)

    /** Drops the queued speech and stops what is being spoken. */
    @JvmStatic
    fun stopAll() {
        TtsPlayer.stopAll()
        cancelTask(-1)
    }
}
