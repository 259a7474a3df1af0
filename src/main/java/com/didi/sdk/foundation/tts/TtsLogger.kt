package com.didi.sdk.foundation.tts

/** The speech queue's log lines (to the app log, tag "TTS"). */
object TtsLogger {
    @JvmStatic
    @JvmOverloads
    fun log(msg: String?, throwable: Throwable? = null) {
        if (throwable == null) TtsFacade.logDebug("TTS $msg") else TtsFacade.logError("TTS $msg", throwable)
    }
}
