/*
 * Asks the server for an order's message-box data and sorts the reply into three outcomes. Success
 * passes the data to the callback. A non-zero errno other than 22270 shows the server's message as
 * a toast and reports failure. Error code 22270 and replies without data are dropped without any
 * callback.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.model.data;

import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.serving.component.statusbar.model.ResultCallback;
import com.didi.sdk.business.order_serving.serving.model.MsgBoxData;
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

class MsgBoxFetcher {

    public void fetch(int pageId, String scene, String oid, ResultCallback<MsgBoxData.GetMsgBox> callback) {
        // A blank order id returns at once, and the callback is never called.
        if (SpannableUtilsKt.isBlankText(oid)) {
            return;
        }
        // A new request API object is created for each fetch.
        new OrderRequestApi().getSceneMsg(pageId, scene, oid, new NetCallback<MsgBoxData>() {
            @Override
            public void onFailure(String requestId, BaseNetResponse response) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String requestId, MsgBoxData response) {
                // A missing body or missing data calls neither callback method, even when errno is
                // non-zero, so no toast is shown either.
                if (response == null || response.data == null) {
                    return;
                }
                if (response.errno == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.data);
                    }
                } else if (response.errno != 22270) {
                    // errno 22270 is neither shown nor reported as a failure
                    ToastManager.getInstance().showToast(response.errmsg);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
