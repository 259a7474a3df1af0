package com.didi.sdk.business.api;

/** Holds the sign-in listener type under the name some callers use. */
public final class LoginServiceProvider {
    private LoginServiceProvider() {
    }

    public interface LoginStateListener extends LoginManager.LoginStateListener {
    }
}
