/*
 * Abstract base whose subclasses process a SetOnlineStatusResponse for a requested online state.
 */
package com.didi.sdk.business.carstatus

import com.didi.sdk.business.api.OnlineStateServiceProvider

abstract class OnlineStatusHandler {
    /**
     * Both response and listener may be null, so implementations must handle either case.
     */
    abstract fun handleResponse(
        online: Boolean,
        response: OnlineStateServiceProvider.SetOnlineStatusResponse?,
        listener: OnlineStatusListener?
    ): Boolean
}
