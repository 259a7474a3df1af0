/*
 * Keeps one page callback and pushes foreground and background changes to it. viewIsBackground
 * stores the callback, replacing any earlier one. onRunningInBackground and onRunningInForeground,
 * called from outside the bridge, send {"appState":1} or {"appState":0} through onResult.
 */
package com.zenvinia.driver.hybrid.module;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.util.TraceLogger;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 通知页面前后台运行状态
 *
 */
@HybridNavigator.HybridModule(value = "RunningStateModule")
public class RunningStateModule extends AbstractHybridModule {

    /**
     * Null until the page registers, and each later registration overwrites it.
     */
    private JsCallback mRunningStateListener;

    public RunningStateModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(value = "viewIsBackground")
    public void setRunningStateChangeListener(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("viewIsBackground");

        // Registering with a null callback clears the listener, so both notify methods become
        // no-ops.
        mRunningStateListener = jsCallback;

    }

    /**
     * Does nothing while no listener is registered, so state changes before registration are not
     * replayed.
     */
    public void onRunningInBackground() {
        if(mRunningStateListener != null) {
            /**
             * 前台运行状态 appState：0
             * 后台运行状态 appState：1
             */
            mRunningStateListener.onResult(new JSONObject(Collections.<String, Object>singletonMap("appState", 1)));
        }
    }

    public void onRunningInForeground() {
        if(mRunningStateListener != null) {
            mRunningStateListener.onResult(new JSONObject(Collections.<String, Object>singletonMap("appState", 0)));
        }
    }

}
