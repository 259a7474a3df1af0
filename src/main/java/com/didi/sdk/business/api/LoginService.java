package com.didi.sdk.business.api;

/** Another name for the UserInfoProvider facade. */
public final class LoginService {
    private LoginService() {
    }

    public static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }
}
