package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.component.navigation.ProtocolNavigator;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONObject;

/**
 * A nested chain as one step: it runs the chain that starts at the procedure named in its
 * parameters ("subProcedureId"), and its end is the end of the whole chain.
 */
@ServiceId(name = "ACTIVITY")
public class ActivityComponent extends BaseComponent {
    private Context context;
    private ComponentCallback callback;
    private String firstProcedure;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.context = context;
        this.callback = callback;
        String params = bundle.getString("params");
        try {
            firstProcedure = params == null ? "" : new JSONObject(params).optString("subProcedureId", "");
        } catch (Exception e) {
            firstProcedure = "";
        }
    }

    @Override
    public void start() {
        ProtocolNavigator.navigate(context, firstProcedure, null, new com.didi.greatwall.callback.ResultCallback() {
            @Override
            public void onResult(int resultCode, JSONObject json) {
                callback.onResult(resultCode, json);
            }
        });
    }
}
