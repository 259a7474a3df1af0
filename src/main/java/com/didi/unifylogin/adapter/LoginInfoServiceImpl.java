/*
 * Answers each question by reading the SDK's store singleton on every call and caches nothing; the
 * token it returns is the store's ticket.
 */
package com.didi.unifylogin.adapter;

import com.didi.unifylogin.store.AppContext;

/** From the SDK's store. */
public class LoginInfoServiceImpl implements LoginInfoService {
    @Override
    public boolean isLoggedIn() {
        return AppContext.getInstance().isLoggedIn();
    }

    @Override
    public String getToken() {
        return AppContext.getInstance().getTicket();
    }

    @Override
    public long getUid() {
        return AppContext.getInstance().getUid();
    }

    @Override
    public String getPhone() {
        return AppContext.getInstance().getPhone();
    }
}
