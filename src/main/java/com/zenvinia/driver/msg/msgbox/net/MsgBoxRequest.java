/*
 * Sends the message-box list request as a POST to the dMessageBox path on the API host, with the
 * box type, page number, page size and a message id. NetClient passes the reply to the caller's
 * callback as a PagerInfo. An instance keeps only the handle of its latest send.
 */
package com.zenvinia.driver.msg.msgbox.net;

import android.content.Context;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;

public class MsgBoxRequest {
    private Object requestHandle;

    public void requestMessageList(Context context, int boxType, int pageNo, int pageSize, String messageId, NetCallback<PagerInfo> callback) {
        // The handle from the previous send is cancelled before the new request goes out, so each
        // new page request from this instance replaces the one sent before it.
        cancelRequest();
        NetRequest request = new NetRequest.NetRequestBuilder()
                .path("dMessageBox")
                .host(ServiceUrlProvider.getInstance().getApiHost())
                .post(true)
                .param("message_type", boxType)
                .param("page_no", pageNo)
                .param("page_size", pageSize)
                .param("message_id", messageId)
                .build();
        requestHandle = NetClient.getInstance().send(request, callback);
    }

    private void cancelRequest() {
        if (requestHandle != null) {
            NetClient.getInstance().cancel(requestHandle);
        }
    }
}
