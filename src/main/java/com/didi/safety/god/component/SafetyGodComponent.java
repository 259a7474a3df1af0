package com.didi.safety.god.component;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card capture (ID and bank card with quality checks) step of the verification chain. Its capture flow is not in the build yet, so the step
 * ends as failed (1) with that reason, and the chain goes on to its failure path.
 */
@ServiceId(name = "DOORGOD")
public class SafetyGodComponent extends BaseComponent {
    private ComponentCallback callback;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 1);
            json.put("msg", "card capture (ID and bank card with quality checks) is not available");
        } catch (JSONException e) {
            // plain values
        }
        callback.onResult(1, json);
    }
}
