package com.didi.sdk.foundation.omega;

import com.didi.sdk.business.api.OmegaTrackService;
import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * Base of the registered OmegaTrackService (PageOmegaTracker): events and errors go to the Omega
 * SDK; the app's subclass names the pages and tracks their switches.
 */
public abstract class OmegaTracker implements OmegaTrackService {
    @Override
    public void trackEvent(String eventId, Map<String, Object> params) {
        Omega.trackEvent(eventId, params);
    }

    @Override
    public void trackError(String tag, Throwable throwable) {
        Omega.trackError(tag, throwable);
    }
}
