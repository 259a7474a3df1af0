/*
 * The delegate is looked up once when the holder first builds the instance; when none is
 * registered, every forwarding call does nothing and isMainProcess reports true. The foreground
 * state is a copy that the delegate's own listener, attached in the constructor, keeps up to date.
 * Callers' listeners of other shapes are wrapped in AppStateService listeners, and the map keyed
 * by the caller's object is what lets unregister find the same wrapper later.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-state facade: forwards to the SessionService that ServiceRegistry registers, keeps
 * whether the app is in the foreground, and adapts the callers' listener shapes.
 */
public final class EventService {
    private static final class Holder {
        static final EventService INSTANCE = new EventService();
    }

    public static EventService getInstance() {
        return Holder.INSTANCE;
    }

    private final SessionService delegate = ServiceLoader.load(SessionService.class).get();
    private final Map<Object, AppStateService.ServiceListener> adapters = new ConcurrentHashMap<>();
    /**
     * Starts at 2, not 1, so isAppForeground is false until the delegate reports otherwise; with
     * no delegate it stays 2.
     */
    private volatile int state = 2;

    private EventService() {
        if (delegate != null) {
            // The lambda is typed as a StickyServiceListener so the delegate receives that type;
            // each reported state overwrites the field.
            delegate.addServiceListener((AppStateService.StickyServiceListener) s -> state = s);
        }
    }

    public boolean isAppForeground() {
        return state == 1;
    }

    public boolean isForeground() {
        return isAppForeground();
    }

    public void addListener(AppStateService.ServiceListener l) {
        if (delegate != null && l != null) delegate.addServiceListener(l);
    }

    public void removeListener(AppStateService.ServiceListener l) {
        if (delegate != null && l != null) delegate.removeServiceListener(l);
    }

    private void adapt(Object key, AppStateService.ServiceListener a) {
        // Adding the same caller object twice is ignored, so only one wrapper ever reaches the
        // delegate for it.
        if (key != null && !adapters.containsKey(key)) {
            adapters.put(key, a);
            addListener(a);
        }
    }

    public void register(ServiceListener l) {
        // The method reference is the wrapper; the caller's own object is the map key, which
        // unregister needs to remove it.
        if (l != null) adapt(l, l::onAppStatChanged);
    }

    public void addListener(ServiceStatus.ServiceListener l) {
        if (l != null) adapt(l, l::onStatusChanged);
    }

    public void unregister(Object l) {
        // Objects never adapted, including listeners added directly through
        // addListener(AppStateService.ServiceListener), are not in the map and are left attached.
        AppStateService.ServiceListener a = l == null ? null : adapters.remove(l);
        if (a != null) removeListener(a);
    }

    public void removeListener(ServiceStatus.ServiceListener l) {
        unregister(l);
    }

    public boolean isMainProcess() {
        return delegate == null || delegate.isMainProcess();
    }

    public void bringAppToFront() {
        if (delegate != null) delegate.bringAppToFront();
    }

    public void exitApp() {
        if (delegate != null) delegate.exitApp();
    }

    /** Tells the app-state listeners the current state again. */
    public void sendEvent() {
        // Only adapted listeners are told; ones added directly to the delegate are not in the map
        // and get nothing here.
        for (AppStateService.ServiceListener a : adapters.values()) a.onAppStateChanged(state);
    }

    /** The system location switch is off: opens its settings page. */
    public void handleLocationDisabled() {
        AppContext.getInstance().openLocationSettings(AppContextProvider.getInstance().getTopActivity(), null);
    }
}
