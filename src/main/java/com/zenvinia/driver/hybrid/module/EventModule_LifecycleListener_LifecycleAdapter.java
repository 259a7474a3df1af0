/*
 * Dispatches lifecycle events to EventModule.LifecycleListener by a direct call, invoking its
 * onDestroy for ON_DESTROY only.
 */
package com.zenvinia.driver.hybrid.module;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class EventModule_LifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final EventModule.LifecycleListener lifecycleListener;

    EventModule_LifecycleListener_LifecycleAdapter(EventModule.LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls for ON_ANY are ignored. onDestroy runs when the event is ON_DESTROY and either no
        // logger was given or the logger approves the call.
        if(!onAny) {
            if(event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 2))) {
                this.lifecycleListener.onDestroy(owner);
            }

        }
    }
}
