package com.didi.sdk.business.api;

/** Another name for the UserInfoProvider facade. */
public final class AccountService {
    private AccountService() {
    }

    public static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }
}
