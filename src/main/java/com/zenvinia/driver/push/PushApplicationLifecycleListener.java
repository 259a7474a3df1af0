/*
 * Starts the push dispatcher when the app is created and releases it on termination, both only in
 * the main process. On process exit, in any process, it starts an offline upload through the push
 * connection manager, but only while an order is ongoing.
 */
package com.zenvinia.driver.push;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.didi.sdk.foundation.logger.Logger;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.push.connection.PushConnectionManager;

@ServiceProvider
public final class PushApplicationLifecycleListener extends AbstractApplicationLifecycleListener {
    @Override
    public void onCreate(ApplicationContext info) {
        if (info.isMainProcess()) {
            PushDispatcher.init(info);
        }
    }

    @Override
    public void onTerminate(ApplicationContext info) {
        if (info.isMainProcess()) {
            PushDispatcher.release();
        }
    }

    @Override
    public void onProcessExit(ApplicationContext info) {
        // Unlike onCreate and onTerminate this path does not check isMainProcess.
        if (OrderFlowManager.hasOngoingOrder()) {
            Logger.getInstance().info("PushApplicationLifecycleListener -> onProcessExit -> start offline upload");
            PushConnectionManager.getInstance().uploadOffline(true);
        }
    }
}
