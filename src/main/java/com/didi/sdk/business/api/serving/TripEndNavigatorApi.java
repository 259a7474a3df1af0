package com.didi.sdk.business.api.serving;

import android.content.Context;

/** Opens the trip-end page of an order. */
public interface TripEndNavigatorApi {
    void navigate(Context context, int orderStatus, String orderId);
}
