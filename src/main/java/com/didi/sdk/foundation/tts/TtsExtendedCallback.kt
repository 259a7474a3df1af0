package com.didi.sdk.foundation.tts

/**
 * Adds warning codes and buffer updates to the base TtsCallback events.
 */
interface TtsExtendedCallback : TtsCallback {
    /**
     * 回调音频占用情况和播放错误码
     * @param errorCode 回调提示码
     */
    fun onWarning(errorCode: Int)

    /**
     * 回调播放过程中的 buffer
     */
    fun onBufferChanged(buffer: Int)
}
