/*
 * Relays foreground and background changes from AppStateMonitor to registered AppStateService
 * listeners. It also frees background services when the user logs out or the app exits. The
 * constructor subscribes to both the monitor and login state, so an instance reports as soon as it
 * exists. exitApp stops audio, finishes every activity, shuts services down and then kills the
 * process.
 */
package com.zenvinia.driver.bridge;

import android.os.Process;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppStateService;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.location_report.LocationReportManager;
import com.didi.sdk.business.location_report.upload.UploadServiceController;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.msg_audio_player.MsgAudioPlayer;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.app.AppStateMonitor;
import com.zenvinia.driver.app.DriverApplication;

import java.util.concurrent.CopyOnWriteArraySet;

@ServiceProvider
public class SessionManager implements LoginManager.LoginStateListener, AppStateService, AppStateMonitor.StateListener {

    private AppStateMonitor appState = AppStateMonitor.getInstance();

    /**
     * A copy-on-write set keeps a listener added twice only once, and lets listeners add or remove
     * themselves while onStateChanged iterates over a snapshot.
     */
    private CopyOnWriteArraySet<AppStateService.ServiceListener> listeners = new CopyOnWriteArraySet<>();

    public SessionManager() {
        appState.addStateListener(this);
        UserInfoProvider.getInstance().addLoginStateListener(this);
    }

    @Override
    public boolean isMainProcess() {
        return DriverApplication.getInstance().isMainProcess();
    }

    @Override
    public boolean isDeviceSupported() {
        return DriverApplication.getInstance().isDeviceSupported();
    }

    @Override
    public void bringAppToFront() {
        if (!isDeviceSupported()) {
            AppForegroundUtil.bringToFront();
        }
    }

    @Override
    public void addServiceListener(AppStateService.ServiceListener listener) {
        this.listeners.add(listener);
        // Sticky listeners get the current state at once instead of waiting for the next change.
        if (listener instanceof AppStateService.StickyServiceListener) {
            // 1: foreground, 2: background
            listener.onAppStateChanged(appState.isForeground() ? 1 : 2);
        }
    }

    @Override
    public void removeServiceListener(AppStateService.ServiceListener listener) {
        this.listeners.remove(listener);
    }

    public void releaseResources() {
        AppContext.getInstance().release();
        // The app context is released outside the try; inside it, a failure in one step skips the
        // later steps and is only printed.
        try {
            ServiceProxy.getInstance().pause();
            LocationReportManager.release();
            UploadServiceController.stop(AppContextProvider.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitApp() {
        MsgAudioPlayer.getInstance().release();
        TtsPlayer.getInstance().stop();
        BaseRawActivity.finishAll();
        ServiceProxy.getInstance().destroy();
        releaseResources();
        // Killing the process comes last because no code after it runs, so all releases happen
        // before it.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onStateChanged(int state) {
        // Monitor state 1 passes through as foreground, and any other value is reported as 2,
        // background; this local shadows the field of the same name.
        int appState = state == 1 ? 1 : 2;
        for (AppStateService.ServiceListener l : this.listeners) {
            l.onAppStateChanged(appState);
        }
    }


    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Only logout releases resources; logging in starts nothing here.
        if (!isLogin) {
            releaseResources();
        }
    }
}
