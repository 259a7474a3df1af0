/*
 * Exposes two bridge methods to hybrid web pages that change the driver's status through the
 * shared CarStatusManager singleton. closeCarRequest calls endOff when the manager reports online,
 * either at once or after the driver confirms a dialog. driverOut registers a one-shot status
 * listener and calls startOff when the manager reports offline. Each path answers the page through
 * its JsCallback with a one-key JSON object ("statCode" or "status"). The answer is sent only
 * while the hosting activity is alive.
 */
package com.zenvinia.driver.carstatus.hybrid;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;
import com.didi.sdk.business.carstatus.CarStatusManager;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.util.TraceLogger;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.didi.sdk.business.view.dialog.KfDialog;

import java.util.Collections;

import org.json.JSONObject;

@HybridNavigator.HybridModule(name = "RequestModule")
public class RequestModule extends AbstractHybridModule {
    public RequestModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(name = "closeCarRequest")
    public void endOff(JSONObject params, final com.didi.onehybrid.bridge.JsCallback jsCallback) {
        TraceLogger.log("closeCarRequest");
        // When not online there is nothing to end, so the page gets statCode 0 at once and no
        // dialog is shown.
        if (CarStatusManager.getInstance().isOnline()) {
            if (params == null) {
                // A null params object returns without invoking the callback, so the page receives
                // no reply at all.
                return;
            }
            // A missing eventType becomes 0 and is passed as the third endOff argument on both the
            // silent and the dialog paths.
            final int optInt = params.has("eventType") ? params.optInt("eventType") : 0;
            // needHideDialog true skips confirmation and reports statCode 0 right after calling
            // endOff, without waiting for any status result.
            if (params.optBoolean("needHideDialog")) {
                CarStatusManager.getInstance().endOff(false, 4, optInt, false, true, false);
                sendStatCode(0, jsCallback);
            } else {
                // Dialog texts come straight from params, and optString turns missing keys into
                // empty strings.
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show(params.optString("content"), params.optString("okButtonContent"),
                        params.optString("cancelButtonContent"), new KfDialog.ButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        CarStatusManager.getInstance().endOff(false, 4, optInt, false, true, false);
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
            sendStatCode(0, jsCallback);
        }
    }

    /**
     * statCode 0 means endOff was called or the driver was already offline, and 1 means the driver
     * declined; the reply is dropped when the activity is gone.
     */
    private void sendStatCode(int statCode, com.didi.onehybrid.bridge.JsCallback jsCallback) {
        if (isActivityAlive("sendStatCode")) {
            jsCallback.invoke(new JSONObject(Collections.singletonMap("statCode", Integer.valueOf(statCode))));
        }
    }

    @HybridMethod(name = "driverOut")
    public void startOff(final JSONObject params, final com.didi.onehybrid.bridge.JsCallback jsCallback) {
        TraceLogger.log("driverOut");
        // A driver who is already online gets status 1 without any request.
        if (!CarStatusManager.getInstance().isOnline()) {
            // The listener removes itself on either result, so repeated calls do not pile up
            // listeners; an end-off result removes it without replying to the page.
            CarStatusManager.StatusListener listener = new CarStatusManager.StatusListener() {
                @Override
                public void onEndOffResult(boolean success, SetOnlineStatusResponse rsp) {
                    CarStatusManager.getInstance().removeListener(this);
                }

                @Override
                public void onStartOffResult(boolean success, SetOnlineStatusResponse rsp) {
                    CarStatusManager.getInstance().removeListener(this);
                    if (success) {
                        RequestModule.this.callBackToJsForDriverOut(0, jsCallback);
                    } else {
                        RequestModule.this.callBackToJsForDriverOut(-1, jsCallback);
                    }
                }
            };
            // The listener is added before startOff so that a result delivered during the call is
            // still seen.
            CarStatusManager.getInstance().addListener(listener);
            CarStatusManager.getInstance().startOff();
            return;
        }
        callBackToJsForDriverOut(1, jsCallback);
    }

    /**
     * status is 0 after a successful start, -1 after a failed one and 1 when already online.
     */
    private void callBackToJsForDriverOut(int status, com.didi.onehybrid.bridge.JsCallback jsCallback) {
        if (isActivityAlive("callBackToJsForDriverOut")) {
            jsCallback.invoke(new JSONObject(Collections.singletonMap("status", Integer.valueOf(status))));
        }
    }
}
