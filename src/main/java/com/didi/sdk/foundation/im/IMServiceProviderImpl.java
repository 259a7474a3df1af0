package com.didi.sdk.foundation.im;

import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

/**
 * The driver's chat with passengers, as the serving screens use it: a session per business line
 * and passenger, whose unread count the chat pushes raise. Opening a session reads it.
 */
@ServiceProvider
public class IMServiceProviderImpl implements IMServiceProvider {

    @Override
    public boolean isImAvailable() {
        return true;
    }

    @Override
    public void openSession(int businessId, long passengerId) {
        long session = IMUnreadCenter.sessionIdOf(businessId, passengerId);
        Logger2.getInstance().info("IMServiceProviderImpl", "open chat session " + session);
        IMUnreadCenter.getInstance().clear(session);
    }

    @Override
    public void closeSession(int businessId, long passengerId) {
        IMUnreadCenter.getInstance().clear(IMUnreadCenter.sessionIdOf(businessId, passengerId));
    }

    @Override
    public String getSessionId(int businessId, long passengerId) {
        return String.valueOf(IMUnreadCenter.sessionIdOf(businessId, passengerId));
    }
}
