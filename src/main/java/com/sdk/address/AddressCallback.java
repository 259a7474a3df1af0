package com.sdk.address;

import com.sdk.poibase.model.city.RpcCity;

/** Listener a caller registers for an open picker page (through AddressSessionManager). */
public interface AddressCallback {
    void onCityChanged(RpcCity city);
}
