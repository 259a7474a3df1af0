package com.didi.greatwall.frame.component.pre;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/** The first step of a chain: the launch checks passed; it reports the launch data and goes on. */
@ServiceId(name = "PRE")
public class PreComponent extends BaseComponent {
    private ComponentCallback callback;
    private Bundle bundle;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            json.put("ready", true);
            json.put("data", bundle.getString("data", ""));
        } catch (JSONException e) {
            // not reached: plain values
        }
        callback.onResult(0, json);
    }
}
