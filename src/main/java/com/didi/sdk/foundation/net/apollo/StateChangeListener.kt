/*
 * Wraps a callback as an Apollo state-change listener, running it on each state change.
 */
package com.didi.sdk.foundation.net.apollo

import com.didichuxing.apollo.sdk.listener.OnStateChangedListener

internal class StateChangeListener(private val callback: () -> Unit) : OnStateChangedListener {
    override fun onStateChanged() {
        callback()
    }
}
