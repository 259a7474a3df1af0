package com.didi.sdk.business.api;

import org.json.JSONObject;

/** Web pages of the app as the business parts see them: the callback of a page's call. */
public interface H5Service {

    /** Answers a page's call, while the page is still open. */
    interface H5Callback {
        boolean isPageAlive();

        void onCallback(JSONObject json);
    }
}
