package com.zenvinia.driver.im;

import com.didi.sdk.foundation.im.IMUnreadCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat sessions of the booked-orders page: requestSessionId(business, passenger) starts following
 * that session; every change of its unread count is posted on the EventBus as an ImUnreadEvent.
 */
public final class ImManager {
    private static final java.util.Set<Long> FOLLOWED = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static volatile boolean listening;

    private ImManager() {
    }

    /** The session of a business line's chat with a passenger; its unread changes are posted from now on. */
    public static long requestSessionId(int businessId, long passengerId) {
        long sessionId = IMUnreadCenter.sessionIdOf(businessId, passengerId);
        FOLLOWED.add(sessionId);
        if (!listening) {
            listening = true;
            IMUnreadCenter.getInstance().addListener((id, count) -> {
                if (FOLLOWED.contains(id)) {
                    EventBus.getDefault().post(new ImUnreadEvent(id));
                }
            });
        }
        EventBus.getDefault().post(new ImUnreadEvent(sessionId));
        return sessionId;
    }

    /** The unread count of a session changed. */
    public static class ImUnreadEvent {
        public final long sessionId;

        public ImUnreadEvent(long sessionId) {
            this.sessionId = sessionId;
        }
    }
}
