package com.didi.sdk.business.api.callback

/**
 * Receives a message string and reports an integer priority.
 */
interface ResultCallback {
    /** Handlers written in Java declare what they may throw (bad JSON, ...). */
    @Throws(Throwable::class)
    fun onMessage(msg: String)

    fun priority(): Int
}
