package com.didi.sdk.business.api;

/** Whether the driver is signed in and passed the audit; forwards to UserInfoProvider. */
public final class AuthStateProvider {
    private static final AuthStateProvider INSTANCE = new AuthStateProvider();

    private AuthStateProvider() {
    }

    public static AuthStateProvider getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        UserInfoProvider user = UserInfoProvider.getInstance();
        return user.isLoggedIn() && user.getAuditInfo().isAudited();
    }
}
