/*
 * Bridges the car's online state held by CarStatusManager, plus two broadcasts, to a set of
 * registered listeners, and lets callers ask to go online or offline. The constructor registers
 * for both broadcasts and for login changes, but subscribes to CarStatusManager only while a user
 * is logged in; logout unsubscribes it and drops non-exclusive listeners. Results from
 * CarStatusManager arrive in onStartOffResult and onEndOffResult and fan out to the listeners.
 * Failures reach only OfflineResponseListener instances.
 */
package com.didi.sdk.business.carstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@ServiceProvider
public class OnlineStateServiceProviderImpl extends BroadcastReceiver implements OnlineStateServiceProvider,
        LoginManager.LoginStateListener, CarStatusManager.StatusListener {

    private final CarStatusManager carStatusManager;
    /**
     * Copy-on-write, so dispatch loops iterate a snapshot: a listener may add or remove listeners
     * inside a callback without a ConcurrentModificationException. Adding the same listener twice
     * keeps one entry.
     */
    private final CopyOnWriteArraySet<OnlineStateListener> listeners;
    /**
     * Null until setOnlineState runs while logged in. It is not cleared on logout.
     */
    private OnlineState lastSetting;
    private final OnlineStatusAccessor statusAccessor = new OnlineStatusStore();

    public OnlineStateServiceProviderImpl() {
        super();
        this.listeners = new CopyOnWriteArraySet<OnlineStateListener>();
        this.carStatusManager = CarStatusManager.getInstance();
        CarStatusManager.registerStartOffReceiver(this);
        CarStatusManager.registerCarStatusOffReceiver(this);

        UserInfoProvider provider = UserInfoProvider.getInstance();
        provider.addLoginStateListener(this);

        // When nobody is logged in yet, the subscription is made later by
        // onLoginStateChanged(true).
        if (provider.isLoggedIn()){
            carStatusManager.addListener(this);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin){
        if (isLogin) {
            carStatusManager.addListener(this);
        } else {
            // The manager is told offline before this object unsubscribes and the listeners are
            // dropped.
            carStatusManager.notifyOnlineStatus(false);
            carStatusManager.removeListener(this);
            removeAllListeners();
        }
    }

    // Drops every listener except exclusive ones, which outlive a logout.
    private void removeAllListeners() {
        // Collects first, then removes with one removeAll, so the copy-on-write set is rewritten
        // once rather than once per listener.
        Set<OnlineStateListener> removeSet = new HashSet<OnlineStateListener>();
        for (OnlineStateListener l : listeners) {
            if (!(l instanceof ExclusiveListener))  removeSet.add(l);
        }
        listeners.removeAll(removeSet);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_start_off_success":
                // Broadcast-driven dispatches pass false as the first flag, while the
                // CarStatusManager callbacks pass true, so listeners can tell the two sources
                // apart.
                dispatchStatusChanged(false, intent != null ? intent.getExtras() : null);
                break;

            case "action_car_status_off":
                dispatchStatusEnded(false, intent != null ? intent.getExtras() : null);
                break;

        }
    }

    @Override
    public boolean isOnline() {
        return carStatusManager.isOnline();
    }

    @Override
    public boolean isOffline() {
        return !carStatusManager.isOnline();
    }

    @Override
    public boolean isOffRequesting() {
        return carStatusManager.isOffRequesting();
    }

    @Override
    public void queryOnlineStatus() {
        carStatusManager.queryOnlineStatus();
    }

    @Override
    public boolean startOff() {
        // Returns false, sending nothing, unless a user is logged in and the car is currently
        // offline. A true result means only that the request went out; the outcome arrives later
        // in onStartOffResult.
        if (!UserInfoProvider.getInstance().isLoggedIn() || !isOffline()) return false;
        carStatusManager.startOff();
        return true;
    }

    // Returns true when the setting was rejected because no user is logged in.
    @Override
    public boolean setOnlineState(OnlineState setting) {
        if (!UserInfoProvider.getInstance().isLoggedIn()) return true;
        // Stored before the request is sent, so getOnlineState reports the last request, not
        // whether it succeeded.
        lastSetting = setting;
        if (setting.isOnline()) {
            carStatusManager.startOff();
        } else {
            // Speaks the result only when the driver asked (not forced); the server shows its
            // confirmation popup when the option asks for the dialog.
            carStatusManager.endOff(false, setting.getScene(), setting.getMode(), setting.isForced(),
                    !setting.isForced(), setting.isShowDialog());
        }
        return false;
    }

    @Override
    public OnlineState getOnlineState() { return lastSetting; }

    @Override
    public void addListener(OnlineStateListener listener) {
        listeners.add(listener);
        // An InitialStateListener is told the current state at once, with true and null extras.
        // For example, it gets onOffline(true, null) when isOnline() is false.
        if (listener instanceof InitialStateListener) {
            if (isOnline()) listener.onOnline(true, null);
            else listener.onOffline(true, null);
        }
    }

    @Override
    public void removeListener(OnlineStateListener listener) { listeners.remove(listener); }

    @Override
    public OnlineStatusAccessor getStatusAccessor() { return statusAccessor; }

    @Override
    public boolean handleResponse(Object response) {
        // Any other response type returns false without reaching the manager.
        return (response instanceof SetOnlineStatusResponse)
                && carStatusManager.runOffCheck(true, (SetOnlineStatusResponse) response, null);
    }

    @Override
    public void onStartOffResult(boolean success, SetOnlineStatusResponse result) {
        if (success) dispatchStatusChanged(true, null);
        else notifyStartFailed();
    }

    @Override
    public void onEndOffResult(boolean quit, SetOnlineStatusResponse result) {
        if (quit) {
            Bundle bundle = null;
            // The extras are built only when all three parts are non-null; otherwise listeners get
            // onOffline(true, null).
            if ((result != null) && (result.interceptData != null)
                    && (result.interceptData.rightsRecommend != null)) {
                bundle = new Bundle();
                bundle.putParcelableArrayList("endOffDialog", result.interceptData.rightsRecommend);
            }
            dispatchStatusEnded(true, bundle);
        } else notifyStopFailed();
    }

    private void dispatchStatusChanged(boolean dummy, Bundle extras) {
        for (OnlineStateListener l : listeners) l.onOnline(dummy, extras);
    }

    private void notifyStartFailed() {
        for (OnlineStateListener l : listeners) {
            // Plain listeners hear nothing on failure; only OfflineResponseListener gets the
            // callback.
            if (l instanceof OfflineResponseListener) ((OfflineResponseListener) l).onStartOffFailed(true);
        }
    }

    private void dispatchStatusEnded(boolean dummy, Bundle extras) {
        for (OnlineStateListener l : listeners) {
            l.onOffline(dummy, extras);
        }
    }

    private void notifyStopFailed() {
        for (OnlineStateListener l : listeners) {
            if (l instanceof OfflineResponseListener) ((OfflineResponseListener) l).onEndOffFailed(true);
        }
    }

    /**
     * Keeps no state of its own. The flag lives in the static OffInterveneDialog.showing, so every
     * instance reads and writes the same value.
     */
    public static class OnlineStatusStore implements OnlineStatusAccessor {
        @Override
        public boolean isInterveneDialogShowing() { return OffInterveneDialog.showing; }

        @Override
        public void setInterveneDialogShowing(boolean showing) {
            OffInterveneDialog.showing = showing;
            // Each change is also forwarded to BroadOrderService: 1 when the dialog is shown, 2
            // when it is hidden.
            BroadOrderService.getInstance().setOrderState(showing ? 1 : 2);
        }
    }
}
