/*
 * Fetches trip info for an order id over the network and reports the outcome through a
 * DetailCallback. A null callback ends the call with nothing reported. A blank id or a failed
 * request yields onEmpty, and a successful request passes the NTripInfoResponse to onSuccess.
 */
package com.didi.sdk.business.order_serving.traveldetail.loader;

import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

/**
 * Detail loader that loading data from network.
 */
public class NetDetailLoader implements DetailLoader {

    @Override
    public void loadDetail(String oid, final DetailCallback callback) {
        if (callback == null) {
            return;
        }
        // A blank id never reaches OrderRequestApi; the caller gets onEmpty right away.
        if (SpannableUtilsKt.isBlankText(oid)) {
            callback.onEmpty();
            return;
        }
        OrderRequestApi requestApi = new OrderRequestApi();
        requestApi.getTripInfo(oid, new NetCallback<NTripInfoResponse>() {
            @Override
            public void onFailure(String url, BaseNetResponse response) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onSuccess(String url, NTripInfoResponse model) {
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }
        });
    }
}
