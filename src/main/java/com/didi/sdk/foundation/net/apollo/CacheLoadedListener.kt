package com.didi.sdk.foundation.net.apollo

import com.didichuxing.apollo.sdk.e

/**
 * Forwards every onCacheAlreadyLoaded call to the callback, so a plain function can be registered
 * as this listener.
 */
internal class CacheLoadedListener(private val callback: () -> Unit) : e.a_2 {
    override fun onCacheAlreadyLoaded() {
        callback()
    }
}
