package com.zenvinia.driver.passport;

/** The signed-in driver under the name the hybrid pages use: the same store as the foundation's. */
public class PassportManager extends com.didi.sdk.foundation.passport.PassportManager {
    private static final PassportManager INSTANCE = new PassportManager();

    protected PassportManager() {
    }

    public static PassportManager getInstance() {
        com.didi.sdk.foundation.passport.PassportManager.getInstance();
        return INSTANCE;
    }
}
