/*
 * A lazily built singleton that fetches the chat provider once through ServiceLoader and forwards
 * each call; with no provider, calls do nothing, isImAvailable is false and getSessionId returns
 * null.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The chat facade: forwards to the IMServiceProvider that ServiceRegistry registers. */
public final class IMService {
    /**
     * The nested holder class is loaded only on the first getInstance, so the provider lookup runs
     * then, and JVM class initialization makes it happen exactly once.
     */
    private static final class Holder {
        static final IMService INSTANCE = new IMService();
    }

    public static IMService getInstance() {
        return Holder.INSTANCE;
    }

    private final IMServiceProvider delegate = ServiceLoader.load(IMServiceProvider.class).get();

    private IMService() {
    }

    public boolean isImAvailable() {
        return delegate != null && delegate.isImAvailable();
    }

    public void openSession(int businessId, long passengerId) {
        if (delegate != null) delegate.openSession(businessId, passengerId);
    }

    public void closeSession(int businessId, long passengerId) {
        if (delegate != null) delegate.closeSession(businessId, passengerId);
    }

    public String getSessionId(int businessId, long passengerId) {
        return delegate != null ? delegate.getSessionId(businessId, passengerId) : null;
    }
}
