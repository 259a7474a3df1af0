/*
 * Wraps one SpeechSynthesizer that is set up once, in init, with fixed volume, speed, model files
 * and stream type. speak sends text either to domain-voice synthesis or to plain synthesis. When
 * the start returns ERROR_TTS_SERVICE, it cancels and tries once more. Each start gets a new
 * SpeechSynthesizerCallback that carries the task id, the caller's listener and the current
 * EngineListener. cancelTask checks the requested id against the task that was started last.
 */
package com.didi.sdk.foundation.tts.engine

import android.content.Context
import com.didi.sdk.foundation.tts.EngineListener
import com.didi.sdk.foundation.tts.TtsLogger
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.speechsynthesizer.SpeechSynthesizer
import com.didi.speechsynthesizer.config.SpeechConstants
import com.didi.speechsynthesizer.publicutility.Utils

internal class SpeechEngine constructor(private val context: Context) {

    companion object {
        private const val ERROR_TTS_SERVICE = 2003
    }

    private val domainKeyword: String by lazy {
        // string resource holding the domain voice keyword
        context.resources.getString(2131757251)
    }
    private val synthesizer: SpeechSynthesizer
    /**
     * Id of the task most recently passed to speakWithRetry, or -1 before the first one;
     * cancelTask compares against it.
     */
    private var currentTaskId: Int = -1

    /**
     * Copied into each SpeechSynthesizerCallback when a task starts, so a later setCallback only
     * reaches tasks started after it.
     */
    private var callback: EngineListener? = null

    init {
        // The callback given at creation has task id -1 and no listeners, so its events reach
        // nobody.
        synthesizer = SpeechSynthesizer.newInstance(1, context,
            SpeechSynthesizerCallback(-1, null, null))
        synthesizer.setParam("vol", "115")
        synthesizer.setParam("spd", "108")
        synthesizer.setParam(SpeechSynthesizer.TTS_SPEECH_MODEL_FILE,
            Utils.AssetsFileToString(context, SpeechConstants.TTS_SPEECH_MODLE))
        synthesizer.setParam(SpeechSynthesizer.TTS_TEXT_MODEL_FILE,
            Utils.AssetsFileToString(context, SpeechConstants.TTS_TEXT_MODLE))
        synthesizer.setParam("param_stream_type", 3)
    }

    fun setCallback(engineListener: EngineListener?) {
        callback = engineListener
    }

    fun speak(words: String, taskId: Int, listener: TtsManager.TtsListener?): Boolean {
        return speakWithRetry(words, taskId, listener, true)
    }

    /**
     * Status 0 means started. For ERROR_TTS_SERVICE with retry true, it cancels and calls itself
     * once with retry false. For example, 2003 then 2003 ends with onFailure and false; any other
     * nonzero code fails at once.
     */
    private fun speakWithRetry(text: String, taskId: Int, listener: TtsManager.TtsListener?, retry: Boolean): Boolean {
        currentTaskId = taskId
        val status = startSynthesis(text, taskId, listener)
        return if (status == 0) {
            true
        } else if (status == ERROR_TTS_SERVICE) {
            if (retry) {
                TtsLogger.log("engine busy for task: $taskId, code = $status")
                synthesizer.cancel()
                speakWithRetry(text, taskId, listener, false)
            } else {
                TtsLogger.log("engine failed to retry for task: $taskId, code = $status")
                listener?.onFailure(taskId)
                false
            }
        } else {
            TtsLogger.log("engine failed to play tts task: $taskId, code = $status")
            listener?.onFailure(taskId)
            false
        }
    }

    /**
     * Returns the synthesizer's start status; text containing the lazily loaded keyword takes the
     * domain-voice path.
     */
    private fun startSynthesis(text: String, taskId: Int, listener: TtsManager.TtsListener?): Int {
        return if (text.contains(domainKeyword)) {
            TtsLogger.log("engine play domain tts task: $taskId ~ $text")
            synthesizer.synthesizeDomainVoice(text, null,
                SpeechSynthesizerCallback(taskId, listener, callback))
        } else {
            TtsLogger.log("engine play tts task: $taskId ~ $text")
            synthesizer.synthesizeAndSpeak(text, true,
                SpeechSynthesizerCallback(taskId, listener, callback))
        }
    }

    /**
     * With current task 7, cancelTask(7) gives 7, cancelTask(5) or 0 gives null, and
     * cancelTask(-1) gives -1 and stops whatever is playing. onTaskCancel fires before
     * synthesizer.cancel.
     */
    fun cancelTask(taskId: Int): Int? {
        val cancelled = if (taskId > 0 && currentTaskId > 0 && currentTaskId == taskId) {
            taskId // the running task
        } else if (taskId < 0) {
            taskId
        } else {
            null
        }
        cancelled?.let {
            TtsLogger.log("engine cancel $taskId")
            callback?.onTaskCancel(it)
            synthesizer.cancel()
        }
        return cancelled
    }

    @Synchronized
    fun release() {
        synthesizer.releaseSynthesizer()
    }
}
