package com.didi.sdk.business.audiorecorder.guardview.api;

import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;

/** Asks the share service (the address the shield's share tool gives) for the trip's share card. */
public class DriverShareRequest {
    /** Sends the request; the returned handle cancels it through NetClient. */
    public Object request(String shareUrl, NetCallback<NDriverShareResponse> callback) {
        NetRequest request = new NetRequest.NetRequestBuilder().setUrl(shareUrl).build();
        return NetClient.getInstance().send(request, callback);
    }
}
