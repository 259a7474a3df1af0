package com.didi.sdk.business.api;

import android.os.Bundle;

/**
 * The signed-in driver, as the app provides it (DriverInfoServiceProviderImpl, registered under
 * this type). getInstance() gives the UserInfoProvider facade, which forwards to it.
 */
public interface DriverInfoService {
    static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }

    void logout(Bundle bundle);

    long getDriverId();

    String getToken();

    String getPhone();

    String getName();

    String getCityId();

    String getHeadUrl();

    String getCompany();

    void setPhone(String phone);

    AccessState getAccessState();

    /** Whether the driver may take orders (passed the audit). */
    interface AccessState {
        boolean isAccessible();

        void refresh(Listener listener);

        default boolean isAllowed() {
            return isAccessible();
        }

        default boolean isGranted() {
            return isAccessible();
        }

        interface Listener {
            void onAccessChanged(boolean accessible);
        }
    }
}
