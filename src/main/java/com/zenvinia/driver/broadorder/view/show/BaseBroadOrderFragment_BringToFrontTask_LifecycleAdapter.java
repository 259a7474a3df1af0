/*
 * Passes lifecycle events to a BringToFrontTask: only ON_DESTROY reaches its onDestroy, and an
 * ON_ANY pass makes no call.
 */
package com.zenvinia.driver.broadorder.view.show;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseBroadOrderFragment_BringToFrontTask_LifecycleAdapter implements GeneratedAdapter {
    final BaseBroadOrderFragment.BringToFrontTask target;

    BaseBroadOrderFragment_BringToFrontTask_LifecycleAdapter(
            BaseBroadOrderFragment.BringToFrontTask target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With no logger the call always happens; with one, it happens only when approveCall
            // accepts "onDestroy" with type 1.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
