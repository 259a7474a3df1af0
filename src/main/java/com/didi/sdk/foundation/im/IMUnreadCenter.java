package com.didi.sdk.foundation.im;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The unread counts of the driver's chat sessions with passengers. IMPushListener counts the chat
 * messages the push brings; a session's count goes back to 0 when its chat is opened.
 */
public final class IMUnreadCenter {
    private static final IMUnreadCenter INSTANCE = new IMUnreadCenter();

    public interface Listener {
        void onUnreadChanged(long sessionId, int count);
    }

    private final Map<Long, Integer> counts = new ConcurrentHashMap<>();
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    public static IMUnreadCenter getInstance() {
        return INSTANCE;
    }

    private IMUnreadCenter() {
    }

    /** The session id of a business line's chat with a passenger. */
    public static long sessionIdOf(int businessId, long passengerId) {
        return ((long) businessId << 40) ^ passengerId;
    }

    public int getUnreadCount(long sessionId) {
        Integer n = counts.get(sessionId);
        return n == null ? 0 : n;
    }

    public void increase(long sessionId, int by) {
        int n = getUnreadCount(sessionId) + Math.max(by, 0);
        counts.put(sessionId, n);
        notifyChanged(sessionId, n);
    }

    public void clear(long sessionId) {
        counts.remove(sessionId);
        notifyChanged(sessionId, 0);
    }

    public void addListener(Listener l) {
        if (l != null) listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    private void notifyChanged(long sessionId, int count) {
        for (Listener l : listeners) {
            l.onUnreadChanged(sessionId, count);
        }
    }
}
