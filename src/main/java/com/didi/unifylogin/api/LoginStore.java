/*
 * Reads every answer from the SDK's store singleton on each call, so the values follow the store
 * as it changes.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.store.AppContext;

/** The signed-in user as the app reads it: phone, token (ticket), uid. */
public final class LoginStore {
    /**
     * The one shared instance holds no state of its own.
     */
    private static final LoginStore INSTANCE = new LoginStore();

    private LoginStore() {
    }

    public static LoginStore getInstance() {
        return INSTANCE;
    }

    public String getPhone() {
        return AppContext.getInstance().getPhone();
    }

    /**
     * getToken and getTicket return the same value, the store's ticket.
     */
    public String getToken() {
        return AppContext.getInstance().getTicket();
    }

    public String getTicket() {
        return AppContext.getInstance().getTicket();
    }

    public long getUid() {
        return AppContext.getInstance().getUid();
    }

    public boolean isLoggedIn() {
        return AppContext.getInstance().isLoggedIn();
    }
}
