package com.zenvinia.driver.passport;

/** Texts and codes of the app's sign-in. */
public final class PassportConstants {
    /** Shown when a sign-in fails without a message of its own. */
    public static final String DEFAULT_ERROR_MESSAGE = "Sign-in failed, try again";
    /** dLogin's answer when the driver must first see a page (the reply's jump_url). */
    public static final int ERRNO_JUMP = 2172;

    private PassportConstants() {
    }
}
