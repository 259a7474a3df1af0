package com.didi.sdk.business.api;

import android.content.Context;

import org.json.JSONObject;

/** In-app voice calls to the passenger, as ServiceRegistry registers them (ipcall.IpCallServiceImpl). */
public interface IpCallService {
    void init(Context context);

    /** Calls the passenger of the order through the app. */
    void call(Context context, String orderId);

    boolean isCalling();

    /** Asks for a voice call to customer service; params may carry "extendParams". */
    void startCallUp(JSONObject params);

    /** The same, for a web page: the page hears the call's statuses while it is open. */
    void startCallUpWithCallback(JSONObject params, H5Service.H5Callback callback);
}
