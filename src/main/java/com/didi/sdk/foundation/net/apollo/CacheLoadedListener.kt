/*
 * Wraps a callback as an Apollo cache-loaded listener, running it whenever that event fires.
 */
package com.didi.sdk.foundation.net.apollo

import com.didichuxing.apollo.sdk.listener.OnCacheLoadedListener

internal class CacheLoadedListener(private val callback: () -> Unit) : OnCacheLoadedListener {
    override fun onCacheAlreadyLoaded() {
        callback()
    }
}
