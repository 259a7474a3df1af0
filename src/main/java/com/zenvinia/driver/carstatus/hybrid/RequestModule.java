package com.zenvinia.driver.carstatus.hybrid;

import com.didi.onehybrid.b.i;
import com.didi.onehybrid.container.c_2;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.util.TraceLogger;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.zenvinia.driver.widgets.dialog.old.KfDialog;

import java.util.Collections;

import org.json.JSONObject;

@HybridNavigator.HybridModule(name = "RequestModule")
public class RequestModule extends AbstractHybridModule {
    public RequestModule(c_2 hybridContainer) {
        super(hybridContainer);
    }

    /**
     * Handles closeCarRequest. It replies statCode 0 when the driver is already offline or goes
     * offline, and 1 when the driver cancels the dialog.
     */
    @i(a = "closeCarRequest")
    public void endOff(JSONObject params, final com.didi.onehybrid.b.c_2 jsCallback) {
        TraceLogger.log("closeCarRequest");
        if (CarStatusManager.getInstance().isOnline()) {
            // When online and params is null, this returns without calling jsCallback, so the page
            // never gets a reply.
            if (params == null) {
                return;
            }
            // eventType falls back to 0 when the key is absent and is passed to goOffline
            // unchanged.
            final int optInt = params.has("eventType") ? params.optInt("eventType") : 0;
            // With needHideDialog the driver goes offline at once, with no confirmation.
            if (params.optBoolean("needHideDialog")) {
                CarStatusManager.getInstance().goOffline(0, 4, optInt);
                sendStatCode(0, jsCallback);
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show(params.optString("content"), params.optString("okButtonContent"),
                        params.optString("cancelButtonContent"), new KfDialog.ButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        CarStatusManager.getInstance().goOffline(0, 4, optInt);
                        RequestModule.this.sendStatCode(0, jsCallback);
                    }

                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                        RequestModule.this.sendStatCode(1, jsCallback);
                    }
                });
            }
        } else {
            // Already being offline counts as success.
            sendStatCode(0, jsCallback);
        }
    }

    /**
     * The reply is dropped silently if the activity is no longer alive.
     */
    private void sendStatCode(int i, com.didi.onehybrid.b.c_2 jsCallback) {
        if (isActivityAlive("sendStatCode")) {
            jsCallback.a(new JSONObject(Collections.singletonMap("statCode", Integer.valueOf(i))));
        }
    }

    /**
     * Handles driverOut. It replies status 1 if already online, 0 if going online succeeded, and
     * -1 if it failed.
     */
    @i(a = "driverOut")
    public void startOff(final JSONObject params, final com.didi.onehybrid.b.c_2 jsCallback) {
        TraceLogger.log("driverOut");
        if (!CarStatusManager.getInstance().isOnline()) {
            CarStatusManager.CarStatusListener listener = new CarStatusManager.CarStatusListener() {
                @Override
                public void onOfflineResult(boolean success) {
                    // An offline result only detaches the listener and sends nothing to the page.
                    CarStatusManager.getInstance().removeListener(this);
                }

                @Override
                public void onOnlineResult(boolean success) {
                    // The listener removes itself first, so each request replies at most once.
                    CarStatusManager.getInstance().removeListener(this);
                    if (success) {
                        RequestModule.this.callBackToJsForDriverOut(0, jsCallback);
                    } else {
                        RequestModule.this.callBackToJsForDriverOut(-1, jsCallback);
                    }
                }
            };
            // The listener is registered before goOnline so that a result reported during that
            // call is not missed.
            CarStatusManager.getInstance().addListener(listener);
            CarStatusManager.getInstance().goOnline();
            return;
        }
        callBackToJsForDriverOut(1, jsCallback);
    }

    private void callBackToJsForDriverOut(int i, com.didi.onehybrid.b.c_2 jsCallback) {
        if (isActivityAlive("callBackToJsForDriverOut")) {
            jsCallback.a(new JSONObject(Collections.singletonMap("status", Integer.valueOf(i))));
        }
    }
}
