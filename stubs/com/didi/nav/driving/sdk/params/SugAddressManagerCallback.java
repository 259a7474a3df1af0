// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

import android.content.Context;

import com.didi.nav.sdk.common.utils.NavLog;
import com.sdk.poibase.AddressParam;

/** The address picker's host part for the map pages: the driver is signed in already, so a sign-in request is only logged. */
public class SugAddressManagerCallback implements AddressParam.IManagerCallback {
    @Override
    public void requestLogin(Context context, double lat, double lng, String packageName) {
        NavLog.log("SugAddressManagerCallback", "sign-in asked at " + lat + "," + lng + " by " + packageName);
    }
}
