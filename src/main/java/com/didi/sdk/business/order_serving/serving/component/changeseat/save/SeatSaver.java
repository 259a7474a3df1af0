/*
 * Saves a new passenger count for an order: save shows a loading dialog, sends the count through
 * OrderRequestApi, and reports the outcome to a SaveCallback.
 */
package com.didi.sdk.business.order_serving.serving.component.changeseat.save;

import android.app.Activity;

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;

public final class SeatSaver {
    public static void save(Activity activity, String count, String orderId, final SaveCallback callback) {
        // The dialog is shown before the request and dismissed on every response path below, so it
        // stays up for the whole request.
        DialogManager.getInstance().show(activity);
        OrderRequestApi api = new OrderRequestApi();
        api.savePassengerCount(count, orderId, new NetCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag, (BaseNetResponse) response);
            }

            @Override
            public void onFailure(String s, BaseNetResponse error) {
                ToastManager.getInstance().showToast(error.errmsg);
                DialogManager.getInstance().dismiss();
                callback.onFailure();
            }

            public void handleResponse(String s, BaseNetResponse response) {
                DialogManager.getInstance().dismiss();
                // A null response only shows a generic error toast; neither callback method runs
                // in that case.
                if (response == null) {
                    ToastManager.getInstance().showToast(R.string.ontrip_request_error);
                } else {
                    // errno 0 means success; any other value calls onFailure first and then toasts
                    // the server's errmsg.
                    if (response.errno == 0) {
                        Logger2.getInstance().info("SeatSaveResponse--" + response.errmsg);
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure();
                        ToastManager.getInstance().showToast(response.errmsg);
                    }
                }
            }
        });
    }
}
