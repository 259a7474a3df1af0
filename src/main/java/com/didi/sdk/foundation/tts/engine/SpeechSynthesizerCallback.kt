/*
 * Turns synthesizer events for one task into calls on an EngineListener and a
 * TtsManager.TtsListener, each tagged with the task id fixed at construction. Either target may be
 * null and is then skipped. Pause, resume, start-working, synthesize-finish and new-data events
 * are ignored.
 */
package com.didi.sdk.foundation.tts.engine

import com.didi.sdk.foundation.tts.EngineListener
import com.didi.sdk.foundation.tts.TtsLogger
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.speechsynthesizer.SpeechSynthesizer
import com.didi.speechsynthesizer.SpeechSynthesizerListener
import com.didi.speechsynthesizer.publicutility.SpeechError

internal class SpeechSynthesizerCallback constructor(
    private val taskId: Int,
    private val listener: TtsManager.TtsListener?,
    private val callback: EngineListener?
) : SpeechSynthesizerListener {

    override fun onSpeechStart(speechSynthesizer: SpeechSynthesizer) {
        callback?.onSpeechStart(taskId)
    }

    /**
     * Cancel and finish both end in onDone, so the TtsListener cannot tell them apart; only the
     * EngineListener gets the separate cancel event.
     */
    override fun onCancel(speechSynthesizer: SpeechSynthesizer) {
        callback?.onSpeechCancel(taskId)
        listener?.onDone(taskId)
    }

    override fun onSpeechFinish(speechSynthesizer: SpeechSynthesizer) {
        callback?.onSpeechFinish(taskId)
        listener?.onDone(taskId)
    }

    override fun onSpeechPause(speechSynthesizer: SpeechSynthesizer) {
    }

    override fun onSpeechResume(speechSynthesizer: SpeechSynthesizer) {
    }

    override fun onStartWorking(speechSynthesizer: SpeechSynthesizer) {
    }

    override fun onSynthesizeFinish(speechSynthesizer: SpeechSynthesizer) {

    }

    /**
     * Logged before forwarding; the listener then gets onError, not onDone.
     */
    override fun onError(speechSynthesizer: SpeechSynthesizer, speechError: SpeechError) {
        TtsLogger.log("DSpeechSynthesizer->onError: $taskId~ $speechError")
        callback?.onSpeechError(taskId)
        listener?.onError(taskId)
    }

    /**
     * Passes the synthesizer's byte array and progress value through unchanged.
     */
    override fun onSpeechProgressChanged(speechSynthesizer: SpeechSynthesizer, bytes: ByteArray, progress: Int) {
        callback?.onSpeechProgress(taskId, bytes, progress)
    }

    override fun onNewDataArrive(speechSynthesizer: SpeechSynthesizer, bytes: ByteArray, flag: Boolean) {
    }
}
