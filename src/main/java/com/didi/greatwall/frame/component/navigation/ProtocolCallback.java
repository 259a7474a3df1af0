package com.didi.greatwall.frame.component.navigation;

import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.callback.ResultCallback;

import org.json.JSONObject;

/** A callback inside a running chain: a failed query ends the step with 101, not 4. */
public class ProtocolCallback implements ResultCallback {
    private final ComponentCallback target;

    public ProtocolCallback(ComponentCallback target) {
        this.target = target;
    }

    @Override
    public void onResult(int resultCode, JSONObject json) {
        if (target != null) {
            target.onResult(resultCode, json);
        }
    }
}
