package com.didi.sdk.business.api;

/** Another name for the UserInfoProvider facade. */
public final class UserManager {
    private UserManager() {
    }

    public static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }
}
