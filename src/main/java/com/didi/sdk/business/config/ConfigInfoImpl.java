/*
 * Fetches the backend configuration through dGetConfig, keeps it in static fields shared by every
 * instance, and hands each new value to the AnimCallbacks that ServiceLoader finds. getConfig
 * starts a fetch lazily and returns at once, so it yields null until a reply lands. The requested
 * flag blocks repeated lazy fetches while one is pending or after a success. Every failure path
 * clears it, so the next read tries again.
 */
package com.didi.sdk.business.config;

import com.didi.sdk.business.api.ConfigInfo;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's configuration from the backend (dGetConfig: push host and port, intervals, switches).
 * It is asked for once when first read and again on refresh (ConfigPushHandler refreshes it when the
 * backend says it changed); each new configuration goes to the registered AnimCallbacks.
 */
@ServiceProvider
public class ConfigInfoImpl implements ConfigInfo {
    /**
     * Static, so the instance ConfigPushHandler creates and the static update share one cache with
     * whoever calls getConfig.
     */
    private static volatile JSONObject config;
    private static volatile boolean requested;

    @Override
    public JSONObject getConfig() {
        // Example: the first call sees null and false, sends the request and returns null; a
        // second call before the reply sees requested true and sends nothing.
        if (config == null && !requested) {
            refresh();
        }
        return config;
    }

    @Override
    public void refresh() {
        // refresh does not check requested itself, so a refresh from the push always sends a
        // request.
        requested = true;
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi("dGetConfig")
                .setThreadType(ThreadType.MAIN)
                .build();
        NetClient.getInstance().send(request, new NetCallback<String>() {
            @Override
            public void onSuccess(String tag, String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    // A reply without errno reads as -1 and counts as a failure.
                    if (reply.optInt("errno", -1) != 0) {
                        requested = false;
                        Logger2.getInstance().warn("ConfigInfoImpl", "dGetConfig errno " + reply.optInt("errno"));
                        return;
                    }
                    JSONObject data = reply.optJSONObject("data");
                    // A missing data object becomes an empty one, so config turns non-null and
                    // getConfig stops fetching.
                    update(data != null ? data : new JSONObject());
                } catch (JSONException e) {
                    requested = false;
                    Logger2.getInstance().error("ConfigInfoImpl", "dGetConfig reply", e);
                }
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                requested = false;
                Logger2.getInstance().warn("ConfigInfoImpl", "dGetConfig failed: " + response);
            }
        });
    }

    /** A new configuration: kept, and told to every registered callback. */
    static void update(JSONObject data) {
        // The cache is set before the callbacks run, so a callback that calls getConfig sees the
        // new value.
        config = data;
        AnimCallbackData callbackData = new AnimCallbackData(data);
        for (AnimCallbackData.AnimCallback callback : ServiceLoader.load(AnimCallbackData.AnimCallback.class)) {
            // A callback that throws a RuntimeException is logged and skipped; the rest are still
            // told.
            try {
                callback.onChanged(callbackData);
            } catch (RuntimeException e) {
                Logger2.getInstance().error("ConfigInfoImpl", "callback " + callback.getClass().getName(), e);
            }
        }
    }
}
