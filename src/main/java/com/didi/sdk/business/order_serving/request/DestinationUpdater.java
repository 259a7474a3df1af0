/*
 * Sends a driver's reply to a destination change request for an order. The request is built and
 * sent on a thread from ThreadUtils.executeExecutor. The method returns at once without a result,
 * so the outcome arrives only through the callback.
 */
package com.didi.sdk.business.order_serving.request;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationReplyResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public class DestinationUpdater {

    public void updateDestination(final String orderId, final String updateId, final int acceptStatus, final int role, final NetCallback<ModifyDestinationReplyResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // The four params go to the server as given. ThreadType.MAIN is requested for the
                // callback even though the send itself runs on the executor thread.
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .baseUrl(ServiceUrlProvider.getInstance().getBaseUrl())
                        .api("dUpdateDestinationReply")
                        .param("oid", orderId)
                        .param("update_id", updateId)
                        .param("accept_status", acceptStatus)
                        .param("role", role)
                        .threadType(ThreadType.MAIN)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });

    }

}
