package com.didi.sdk.business.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The configuration the backend sends the app, as ServiceRegistry registers it
 * (config.ConfigInfoImpl). When a new one arrives, the registered AnimCallbacks are told.
 * AppConfig and ConfigManager read it.
 */
public interface ConfigInfo {
    /** The whole configuration, or null before the first one arrived. */
    JSONObject getConfig();

    /** Asks the backend for the configuration again; callbacks hear the result. */
    void refresh();

    /** A configuration as the callbacks get it. */
    class AnimCallbackData {
        private final JSONObject data;

        public AnimCallbackData(JSONObject data) {
            this.data = data != null ? data : new JSONObject();
        }

        public JSONObject getData() {
            return data;
        }

        public JSONArray getJsonArray(String key) {
            return data.optJSONArray(key);
        }

        public JSONObject getJsonObject(String key) {
            return data.optJSONObject(key);
        }

        public String getString(String key) {
            return data.optString(key, null);
        }

        /** Told when a configuration arrives. */
        public interface AnimCallback {
            void onChanged(AnimCallbackData data);
        }

        /** The same, under the method name onCallback. */
        public interface Callback extends AnimCallback {
            void onCallback(AnimCallbackData data);

            @Override
            default void onChanged(AnimCallbackData data) {
                onCallback(data);
            }
        }
    }
}
