package com.didi.greatwall.frame.component.navigation;

import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.frame.component.runtime.ComponentListenerAdapter;

import org.json.JSONObject;

/**
 * A callback inside a running chain: a failed query ends the step with 101, not 4. As an adapter
 * it lets the next step's adapter keep collecting into the chain's one result.
 */
public class ProtocolCallback extends ComponentListenerAdapter implements ResultCallback {
    private final ComponentCallback target;

    public ProtocolCallback(ComponentCallback target) {
        super(null, target, null);
        this.target = target;
    }

    @Override
    public void onResult(int resultCode, JSONObject json) {
        if (target != null) {
            target.onResult(resultCode, json);
        }
    }
}
