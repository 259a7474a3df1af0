package com.zenvinia.driver.passport.sdk.helper;

import com.didi.unifylogin.store.AppContext;

/** Helpers on the login SDK's state. */
public final class LoginSdkHelper {
    private LoginSdkHelper() {
    }

    /** Forgets the SDK's half-done sign-in (the app did not accept it). */
    public static void reset() {
        AppContext.getInstance().clear();
    }
}
