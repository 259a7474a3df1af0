/*
 * Wraps the online-state provider found through the ServiceLoader in a lazily created singleton
 * and adds state of its own: the last offline option requested, an enabled switch and a set of
 * event listeners. The constructor subscribes one ExclusiveListener to the provider. Each online
 * or offline report clears the pending option and is passed to every registered
 * OnlineStateEventListener. Requests first tell every OnlineStateMarker that a change is coming,
 * then go to the provider. With no provider, queries answer offline and requests return false.
 */
package com.didi.sdk.business.api;

import android.os.Bundle;

import com.didi.sdk.business.api.OnlineStateServiceProvider.OnlineState;
import com.didi.sdk.business.api.OnlineStateServiceProvider.OnlineStateEventListener;
import com.didi.sdk.business.api.OnlineStateServiceProvider.OnlineStateListener;
import com.didi.sdk.business.api.OnlineStateServiceProvider.OnlineStateMarker;
import com.didi.sdk.business.api.OnlineStateServiceProvider.OnlineStateOption;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The online-state facade: forwards to the OnlineStateServiceProvider that ServiceRegistry
 * registers. It keeps the last requested option (to resume it after a confirmation dialog),
 * and tells event listeners (OnlineStateEventListener, OnlineStateMarker) what the provider's
 * listeners hear. OnlineStateService, OnlineFlagManager and OnlineRefreshManager give this one.
 */
public final class OnlineStateManager {
    private static final class Holder {
        static final OnlineStateManager INSTANCE = new OnlineStateManager();
    }

    public static OnlineStateManager getInstance() {
        return Holder.INSTANCE;
    }

    public static OnlineStateManager instance() {
        return getInstance();
    }

    /**
     * Looked up once, when the singleton is built, and each method that uses it checks it for
     * null.
     */
    private final OnlineStateServiceProvider delegate = ServiceLoader.load(OnlineStateServiceProvider.class).get();
    /**
     * Holds objects of either event type, or both. A copy-on-write set lets listeners be added or
     * removed while a change is being delivered, and a listener added twice is kept once.
     */
    private final Set<Object> eventListeners = new CopyOnWriteArraySet<>();
    private final Flag onlineGuide = new Flag();
    private final Intervene intervene = new Intervene();
    /**
     * Set by setOnlineState for offline options, cleared by the provider's reply in either
     * direction, and read by resume.
     */
    private volatile OnlineStateOption pendingOption;
    private volatile boolean enabled = true;

    private OnlineStateManager() {
        if (delegate != null) {
            // Registered once, in the constructor and only when a provider exists, and never
            // removed.
            delegate.addListener(new OnlineStateServiceProvider.ExclusiveListener() {
                @Override
                public void onOnline(boolean success, Bundle extra) {
                    pendingOption = null;
                    changed(true, extra);
                }

                @Override
                public void onOffline(boolean success, Bundle extra) {
                    pendingOption = null;
                    changed(false, extra);
                }
            });
        }
    }

    private void changed(boolean online, Bundle extra) {
        for (Object l : eventListeners) {
            // Only OnlineStateEventListener objects hear the outcome; an object that is only a
            // marker is skipped here.
            if (l instanceof OnlineStateEventListener) ((OnlineStateEventListener) l).onOnlineStateChanged(online, extra);
        }
    }

    private void changing(boolean online) {
        for (Object l : eventListeners) {
            if (l instanceof OnlineStateMarker) ((OnlineStateMarker) l).onOnlineStateChanging(online, null);
        }
    }

    // ---- state
    public boolean isOnline() {
        return delegate != null && delegate.isOnline();
    }

    public boolean isDriverOnline() {
        return isOnline();
    }

    public boolean isOffline() {
        // With no provider the manager reports offline, matching isOnline returning false.
        return delegate == null || delegate.isOffline();
    }

    /** True while going offline is being requested. */
    public boolean isEndOff() {
        return delegate != null && delegate.isOffRequesting();
    }

    public OnlineState getOnlineState() {
        return delegate != null ? delegate.getOnlineState() : null;
    }

    public OnlineStateOption getPendingOption() {
        return pendingOption;
    }

    public void refreshState() {
        if (delegate != null) delegate.queryOnlineStatus();
    }

    public void refresh() {
        refreshState();
    }

    // ---- requests
    /** Requests going online; false when refused at once. */
    public boolean goOnline() {
        // Refused at once without a provider or while disabled. Otherwise markers are told before
        // the provider's startOff call, so they hear of the change even if the provider then
        // refuses it.
        if (delegate == null || !enabled) return false;
        changing(true);
        return delegate.startOff();
    }

    public boolean startOff() {
        return goOnline();
    }

    /** Requests option (going offline when it is not online); false when refused. */
    public boolean setOnlineState(OnlineState option) {
        if (delegate == null || option == null) return false;
        // An option that reports online is routed through goOnline, so the enabled switch applies
        // and pendingOption is left as it is.
        if (option.isOnline()) return goOnline();
        // An OnlineState that is not an OnlineStateOption clears the pending option, so resume
        // would then go online instead.
        pendingOption = option instanceof OnlineStateOption ? (OnlineStateOption) option : null;
        changing(false);
        // The result is the provider's return value inverted.
        return !delegate.setOnlineState(option);
    }

    public boolean goOffline(OnlineState option) {
        // A null option falls back to OnlineStateOption.offlineOption().
        return setOnlineState(option != null ? option : OnlineStateOption.offlineOption());
    }

    public boolean goOffline() {
        return goOffline(null);
    }

    public boolean endOff(OnlineState option) {
        return goOffline(option);
    }

    public boolean submitOption(OnlineState option) {
        return setOnlineState(option);
    }

    public boolean changeState(OnlineState option) {
        return setOnlineState(option);
    }

    public boolean setState(OnlineState option) {
        return setOnlineState(option);
    }

    /** Goes online when offline, offline when online. */
    public boolean toggleOnlineState() {
        // Reads isOnline at the call, so with no provider it tries goOnline, which then returns
        // false.
        return isOnline() ? goOffline() : goOnline();
    }

    /** Resumes the request a confirmation dialog held: the pending option, else going online. */
    public boolean resume() {
        OnlineStateOption option = pendingOption;
        // Example: after goOffline(opt) and before any provider reply, resume resubmits opt. Once
        // a reply has cleared pendingOption, resume calls goOnline.
        return option != null ? setOnlineState(option) : goOnline();
    }

    /** A state another part reports: without recording permission the driver goes offline. */
    public void updateState(OnlineStateServiceProvider.States state) {
        // Acts only while online, so a denied-permission report while offline is ignored. The
        // forbidden option then goes through setOnlineState like any other.
        if (state != null && state.value == OnlineStateServiceProvider.States.RECORD_PERMISSION_DENIED && isOnline()) {
            setOnlineState(OnlineStateOption.forbidden());
        }
    }

    /** Going online is refused while disabled. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // ---- responses that arrived elsewhere (an intercept in another reply)
    public boolean handleSetOnlineStatusResponse(Object response) {
        // The response is handed to the provider as a plain object; without a provider the answer
        // is false.
        return delegate != null && delegate.handleResponse(response);
    }

    public boolean setOnlineStatus(Object response) {
        return handleSetOnlineStatusResponse(response);
    }

    public boolean handleStatusResponse(Object response) {
        return handleSetOnlineStatusResponse(response);
    }

    public boolean onStatusResponse(Object response) {
        return handleSetOnlineStatusResponse(response);
    }

    public boolean handleOnlineStatusResponse(Object response) {
        return handleSetOnlineStatusResponse(response);
    }

    // ---- listeners
    public void addListener(OnlineStateListener l) {
        if (delegate != null && l != null) delegate.addListener(l);
    }

    public void removeListener(OnlineStateListener l) {
        if (delegate != null && l != null) delegate.removeListener(l);
    }

    public void addOnlineStateListener(OnlineStateListener l) {
        addListener(l);
    }

    public void removeOnlineStateListener(OnlineStateListener l) {
        removeListener(l);
    }

    public void registerListener(OnlineStateListener l) {
        addListener(l);
    }

    public void unregisterListener(OnlineStateListener l) {
        removeListener(l);
    }

    public void addListener(OnlineStateEventListener l) {
        register(l);
    }

    public void removeListener(OnlineStateEventListener l) {
        unregister(l);
    }

    /** Registers an OnlineStateEventListener and/or OnlineStateMarker. */
    public void register(Object listener) {
        // The two checks are independent: an object of both listener kinds goes to the provider
        // and to the local set, and any other object is ignored.
        if (listener instanceof OnlineStateListener) addListener((OnlineStateListener) listener);
        if (listener instanceof OnlineStateEventListener || listener instanceof OnlineStateMarker) eventListeners.add(listener);
    }

    public void unregister(Object listener) {
        if (listener instanceof OnlineStateListener) removeListener((OnlineStateListener) listener);
        // Removal from the local set is attempted for any object, and removing one never added
        // does nothing.
        eventListeners.remove(listener);
    }

    // ---- the go-offline confirmation dialog, and the online guide
    public Intervene getInterveneView() {
        return intervene;
    }

    public Intervene getInterveneState() {
        return intervene;
    }

    public Flag getOnlineGuide() {
        return onlineGuide;
    }

    /** Whether the go-offline confirmation dialog is showing (the provider's accessor). */
    public final class Intervene {
        public boolean isShowing() {
            // Reads the accessor twice, so the dialog counts as showing only when a provider and
            // its accessor both exist.
            return delegate != null && delegate.getStatusAccessor() != null
                    && delegate.getStatusAccessor().isInterveneDialogShowing();
        }

        public boolean isActive() {
            return isShowing();
        }

        public void setActive(boolean showing) {
            // With no provider or accessor the call is dropped, and isShowing keeps returning
            // false.
            if (delegate != null && delegate.getStatusAccessor() != null) {
                delegate.getStatusAccessor().setInterveneDialogShowing(showing);
            }
        }
    }

    /** An on/off setting. */
    public static final class Flag {
        /**
         * Volatile, so setOn on one thread is visible to isOn on another. There is no
         * compare-and-set, so concurrent writers simply overwrite each other.
         */
        private volatile boolean on;

        public boolean isOn() {
            return on;
        }

        public void setOn(boolean on) {
            this.on = on;
        }
    }
}
