package com.zenvinia.driver.msg.msgbox.net;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;

/**
 * Fire-and-forget read marker. The instance is its own callback; a success is passed to
 * onReadResponse and a failure is ignored, so a failed mark is neither retried nor reported.
 */
public class MsgReadRequest implements NetCallback<BaseNetResponse> {
    public MsgReadRequest() {
    }

    public void markAsRead(String messageId, int msgSubType) {
        String url = "dMessageBox/readMessage";
        String host = ServiceUrlProvider.getInstance().getApiHost();
        NetRequest request = new NetRequest.NetRequestBuilder()
                .path(url)
                .host(host)
                .post(true)
                .param("message_id", messageId)
                .param("msg_sub_type", msgSubType)
                .build();
        NetClient.getInstance().send(request, this);
    }

    public void onFailure(String msgId, BaseNetResponse response) { }

    /** The read mark's reply; a holder that shows the read state overrides it. */
    public void onReadResponse(String msgId, BaseNetResponse response) { }

    @Override
    public void onSuccess(String msgId, BaseNetResponse response) {
        onReadResponse(msgId, response);
    }
}
