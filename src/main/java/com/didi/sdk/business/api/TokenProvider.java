package com.didi.sdk.business.api;

/** Another name for the UserInfoProvider facade. */
public final class TokenProvider {
    private TokenProvider() {
    }

    public static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }
}
