package com.didi.sdk.foundation.net.apollo

import com.didichuxing.apollo.sdk.e

/**
 * Forwards every onStateChanged call to the callback, so a plain function can be registered as
 * this listener.
 */
internal class StateChangeListener(private val callback: () -> Unit) : e.b_2 {
    override fun onStateChanged() {
        callback()
    }
}
