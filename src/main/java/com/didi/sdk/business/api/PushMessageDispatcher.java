package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Hands a pushed message to the app: through the push component's dispatcher that ServiceRegistry
 * registers (messagecenter's MessageDispatcherImpl), as a pass-through message.
 */
public final class PushMessageDispatcher {
    private static final class Holder {
        static final PushMessageDispatcher INSTANCE = new PushMessageDispatcher();
    }

    public static PushMessageDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private final com.didi.sdk.component.push.PushMessageDispatcher delegate =
            ServiceLoader.load(com.didi.sdk.component.push.PushMessageDispatcher.class).get();

    private PushMessageDispatcher() {
    }

    public void dispatch(String message) {
        if (delegate != null && message != null) {
            delegate.dispatchMessagePassThrough(AppContextProvider.getInstance().getContext(), message, "");
        }
    }
}
