package com.didi.sdk.business.api;

import android.content.Context;

/** In-app voice calls to the passenger, as ServiceRegistry registers them (ipcall.IpCallServiceImpl). */
public interface IpCallService {
    void init(Context context);

    /** Calls the passenger of the order through the app. */
    void call(Context context, String orderId);

    boolean isCalling();
}
