package com.didi.sdk.foundation.omega;

import com.didi.sdk.business.api.OmegaTrackService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics sink over the Omega SDK: events and errors go to OmegaSDK; page names and page
 * switches are the subclass's (PageOmegaTracker).
 */
public abstract class OmegaTracker implements OmegaTrackService {
    @Override
    public void trackEvent(String eventId, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventId, params);
    }

    @Override
    public void trackError(String tag, Throwable throwable) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        params.put("error", String.valueOf(throwable));
        OmegaSDK.trackEvent("omg_error", params);
    }
}
