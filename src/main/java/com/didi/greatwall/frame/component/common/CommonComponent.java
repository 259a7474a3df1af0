package com.didi.greatwall.frame.component.common;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/** The end of a chain: it ends the flow (100), so the caller hears the merged result. */
@ServiceId(name = "END_FLOW_PROCEDURE")
public class CommonComponent extends BaseComponent {
    private ComponentCallback callback;
    private Bundle bundle;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void start() {
        callback.onResult(100, null);
    }
}
