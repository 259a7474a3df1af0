/*
 * Keeps the app-level LocationListener registrations and relays location, error and status events
 * to each of them. LocationService uses hasListeners to decide when to attach itself to the
 * location source or detach from it.
 */
package com.didi.sdk.foundation.location;

import com.didi.sdk.business.api.LocationApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理LocationApi.LocationListener接口的回调
 */
final class LocationListenerSet {
    private final Set<LocationApi.LocationListener> listeners;

    LocationListenerSet() {
        // The set is backed by ConcurrentHashMap, so registering the same listener twice keeps one
        // entry and adding a null listener throws NullPointerException.
        this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<LocationApi.LocationListener, Boolean>());
    }

    void addListener(LocationApi.LocationListener listener) {
        listeners.add(listener);
    }

    void removeListener(LocationApi.LocationListener listener) {
        listeners.remove(listener);
    }

    boolean hasListeners() {
        return !listeners.isEmpty();
    }

    void notifyLocationChanged(LocationApi.LocationInfo location) {
        // Each notify walks a snapshot copy, so a listener that unregisters itself inside its
        // callback does not disturb the pass.
        for (LocationApi.LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
    void notifyLocationError(int code, LocationApi.LocateError reason) {
        for (LocationApi.LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationError(code, reason);
        }
    }
    void notifyStatusUpdate(String name, int status, String desc) {
        for (LocationApi.LocationListener listener : new ArrayList<>(listeners)) {
            listener.onStatusUpdate(name, status, desc);
        }
    }
}
