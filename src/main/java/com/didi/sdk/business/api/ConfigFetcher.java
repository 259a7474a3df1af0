package com.didi.sdk.business.api;

import org.json.JSONObject;

/** The result of asking for a part of the backend's configuration. */
public final class ConfigFetcher {
    private ConfigFetcher() {
    }

    public static final class ConfigResult {
        public final String key;
        /** The part asked for; null when the backend has not sent it. */
        public final JSONObject data;

        public ConfigResult(String key, JSONObject data) {
            this.key = key;
            this.data = data;
        }
    }

    public interface Callback {
        void onSuccess(ConfigResult result);

        void onFailure(ConfigResult result);
    }
}
