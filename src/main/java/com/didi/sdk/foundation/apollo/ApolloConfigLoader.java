/*
 * Fetches the toggle configuration once per load call and hands it to Apollo. load builds a
 * dGetConfig request from Apollo's request parameters and sends it through NetClient with the
 * callback on the main thread. A successful body goes to apply; a failed request is only logged.
 */
package com.didi.sdk.foundation.apollo;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app's toggles from the backend's configuration (dGetConfig): its "toggles" object
 * (name to true/false or to {"allow": bool, "params": {...}}) goes to Apollo.
 */
public final class ApolloConfigLoader {
    private static final String TAG = "ApolloConfigLoader";

    private ApolloConfigLoader() {
    }

    public static void load() {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi("dGetConfig")
                .addParams(Apollo.buildRequestParams())
                .setThreadType(ThreadType.MAIN)
                .build();
        NetClient.getInstance().send(request, new NetCallback<String>() {
            @Override
            public void onSuccess(String tag, String body) {
                apply(body);
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                Logger2.getInstance().warn(TAG, "dGetConfig failed: " + response);
            }
        });
    }

    /** Takes the toggles of a dGetConfig reply; false when it holds none. */
    public static boolean apply(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            // A missing errno reads as -1, so only an explicit errno 0 counts as a valid reply.
            // Any other reply returns before Apollo is touched.
            if (reply.optInt("errno", -1) != 0) {
                return false;
            }
            JSONObject data = reply.optJSONObject("data");
            JSONObject toggles = data != null ? data.optJSONObject("toggles") : null;
            // A valid reply without toggles still hands Apollo an empty object, yet apply returns
            // false.
            Apollo.setToggles(toggles != null ? toggles : new JSONObject());
            return toggles != null;
        } catch (JSONException e) {
            // A body that is not JSON is logged and reported as false, and setToggles is not
            // reached.
            Logger2.getInstance().error(TAG, "dGetConfig reply", e);
            return false;
        }
    }
}
