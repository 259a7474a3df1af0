package com.didi.greatwall.frame.component.progress;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/** A waiting step: the backend has done its work when it is reached, so it goes on at once. */
@ServiceId(name = "PROGRESS")
public class ProgressComponent extends BaseComponent {
    private ComponentCallback callback;
    private Bundle bundle;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void start() {
        callback.onResult(0, new JSONObject());
    }
}
