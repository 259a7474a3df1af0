package com.didi.sdk.business.api;

/** Another name for the UserInfoProvider facade, with its listener types. */
public final class UserInfoService {
    private UserInfoService() {
    }

    public static UserInfoProvider getInstance() {
        return UserInfoProvider.getInstance();
    }

    public interface LoginStateListener extends LoginManager.LoginStateListener {
    }

    /** Told when a different driver signs in on this device. */
    public interface AccountChangeListener {
        void onAccountChanged();
    }
}
