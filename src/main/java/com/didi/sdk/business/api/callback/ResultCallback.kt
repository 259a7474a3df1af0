package com.didi.sdk.business.api.callback

/**
 * Receives a message string and reports an integer priority.
 */
interface ResultCallback {
    fun onMessage(msg: String)

    fun priority(): Int
}
