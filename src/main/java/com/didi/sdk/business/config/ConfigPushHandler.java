package com.didi.sdk.business.config;

import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's "configuration changed" push (common push type {@link #PUSH_TYPE}). A payload with
 * a "config" object is the new configuration itself; any other payload makes the app ask for it.
 */
@ServiceProvider
public class ConfigPushHandler implements ResultCallback {
    public static final int PUSH_TYPE = 2050;

    @Override
    public int priority() {
        return PUSH_TYPE;
    }

    @Override
    public void onMessage(String msg) {
        Logger2.getInstance().info("ConfigPushHandler", "config push: " + msg);
        JSONObject config = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                config = new JSONObject(msg).optJSONObject("config");
            } catch (JSONException e) {
                config = null;
            }
        }
        if (config != null) {
            ConfigInfoImpl.update(config);
        } else {
            new ConfigInfoImpl().refresh();
        }
    }
}
