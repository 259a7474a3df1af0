/*
 * Implements the voice-call service by passing each call on to IpCallBridge; call wraps a bare
 * order id into the JSON parameters that startCallUp expects, and isCalling asks
 * ReviewConfigStore.
 */
package com.didi.sdk.business.ipcall;

import android.app.Application;
import android.content.Context;

import com.didi.sdk.business.api.H5Service;
import com.didi.sdk.business.api.IpCallService;
import com.garvidor.didi.ipcall.manager.ReviewConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/** The voice-call service as ServiceRegistry registers it: hands each call on to IpCallBridge. */
public class IpCallServiceImpl implements IpCallService {

    @Override
    public void init(Context context) {
        // The bridge needs the Application, so the application context is cast rather than the
        // caller's context used.
        IpCallBridge.INSTANCE.init((Application) context.getApplicationContext());
    }

    @Override
    public void call(Context context, String orderId) {
        JSONObject params = new JSONObject();
        try {
            // Builds {"extendParams":{"order_id":orderId}}, the same shape a caller of startCallUp
            // passes directly.
            params.put("extendParams", new JSONObject().put("order_id", orderId));
        } catch (JSONException ignored) {
            // a plain string key and value cannot fail
        }
        startCallUp(params);
    }

    @Override
    public boolean isCalling() {
        return ReviewConfigStore.getInstance().isInCalling(false);
    }

    @Override
    public void startCallUp(JSONObject params) {
        IpCallBridge.INSTANCE.startCallUp(params);
    }

    @Override
    public void startCallUpWithCallback(JSONObject params, H5Service.H5Callback callback) {
        IpCallBridge.INSTANCE.startCallUpWithCallback(params, callback);
    }
}
