package com.didi.sdk.foundation.tts

/** What the speech engine does with each task (by task id). */
interface EngineListener {
    fun onSpeechStart(taskId: Int)
    fun onSpeechFinish(taskId: Int)
    fun onSpeechCancel(taskId: Int)
    fun onSpeechError(taskId: Int)
    fun onSpeechProgress(taskId: Int, bytes: ByteArray?, progress: Int)
    fun onTaskCancel(taskId: Int)
}
