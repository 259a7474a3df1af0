/*
 * Fans out locate start and stop events to two groups of listeners: those in the local set, then
 * every implementation ServiceLoader finds for the listener interface. notifyStart and notifyStop
 * share one loop that picks the callback by a flag.
 */
package com.didi.sdk.foundation.location;

import com.didi.sdk.business.api.LocationApi;
import com.didichuxing.foundation.service.ServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单独封装定位相关回调通知
 */
class CallbackNotifier {
    /**
     * Local listeners are kept in a concurrent set. serviceListeners come from ServiceLoader.load for the
     * listener interface.
     */
    private final Set<LocationApi.LocateStateListener> listeners = Collections.newSetFromMap(
            new ConcurrentHashMap<LocationApi.LocateStateListener, Boolean>());
    private final ServiceLoader<LocationApi.LocateStateListener> serviceListeners =
            ServiceLoader.load(LocationApi.LocateStateListener.class);

    void notifyStart() {
        notifyListeners(true);
    }

    void notifyStop() {
        notifyListeners(false);
    }

    private void notifyListeners(boolean isStart) {
        // Iterates over a copy, so listeners added or removed during a callback do not affect this
        // round; the local set is always notified before the service-loaded ones.
        for (LocationApi.LocateStateListener callback : new ArrayList<>(listeners)) {
            if (isStart) {
                callback.onLocateStart();
            } else {
                callback.onLocateStop();
            }
        }
        for (LocationApi.LocateStateListener callback : serviceListeners) {
            if (isStart) {
                callback.onLocateStart();
            } else {
                callback.onLocateStop();
            }
        }
    }

}
