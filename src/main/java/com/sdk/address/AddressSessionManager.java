package com.sdk.address;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * What a caller gives an open address page, kept per page (keyed by the page's hashCode) from its
 * creation to its destruction: an extra header view, a view for "no result", and a callback.
 */
public class AddressSessionManager {
    private static final AddressSessionManager INSTANCE = new AddressSessionManager();

    private final Map<Integer, Session> sessions = new HashMap<>();

    public static AddressSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createSession(int key) {
        sessions.put(key, new Session());
    }

    public synchronized void removeSession(int key) {
        sessions.remove(key);
    }

    public synchronized View getHeaderView(int key) {
        Session session = sessions.get(key);
        return session == null ? null : session.headerView;
    }

    public synchronized View getNoResultView(int key) {
        Session session = sessions.get(key);
        return session == null ? null : session.noResultView;
    }

    public synchronized AddressCallback getAddressCallback(int key) {
        Session session = sessions.get(key);
        return session == null ? null : session.addressCallback;
    }

    private static class Session {
        View headerView;
        View noResultView;
        AddressCallback addressCallback;
    }
}
