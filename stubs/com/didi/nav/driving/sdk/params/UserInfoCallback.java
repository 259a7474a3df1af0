// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

/** The address picker's view of the signed-in user: the one SelfDrivingParams holds. */
public class UserInfoCallback implements com.sdk.poibase.UserInfoCallback {
    @Override
    public String getToken() {
        SelfDrivingParams.Provider p = SelfDrivingParams.getInstance().getProvider();
        return p == null ? "" : p.getToken();
    }

    @Override
    public String getUid() {
        SelfDrivingParams.Provider p = SelfDrivingParams.getInstance().getProvider();
        return p == null ? "" : p.getUid();
    }

    @Override
    public String getPhone() {
        SelfDrivingParams.Provider p = SelfDrivingParams.getInstance().getProvider();
        return p == null ? "" : p.getPhone();
    }
}
