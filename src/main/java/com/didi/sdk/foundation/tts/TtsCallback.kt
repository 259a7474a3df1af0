package com.didi.sdk.foundation.tts

/**
 * Listener for a single play task. onFinished tells a cut-off playback apart from one that ran to
 * the end.
 */
interface TtsCallback {
    /**
     * 状态更新回调
     * @param state 状态
     */
    fun onStateChanged(state: Int)

    /**
     * 播放完成
     */
    fun onFinished(interrupted: Boolean)

    fun onProgress(progress: Int)
}
