/*
 * Sends the listen-mode fetch and save calls through the shared NetClient. Each public method hops
 * onto the ThreadUtils executor, then builds a NetRequest from ListenModeStatusBar's base URL and
 * path, the current city id and, for saves, the parameters from ListenModeParamsBuilder; the
 * stored ThreadType is passed into every request.
 */
package com.didi.sdk.business.modesettings.request;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.modesettings.ListenModeParamsBuilder;
import com.didi.sdk.business.modesettings.ListenModeStatusBar;
import com.didi.sdk.business.modesettings.OrderFilterTracker;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public class ModeSettingRequest {

    /**
     * ThreadType given to every request; the public constructor uses ThreadType.MAIN, and the
     * package-private one allows another value.
     */
    private final ThreadType threadType;

    public ModeSettingRequest() {
        this(ThreadType.MAIN);
    }

    ModeSettingRequest(ThreadType threadType) {
        this.threadType = threadType;
    }

    public void requestSaveListenMode(final ListenModeResponse req,
                                      final boolean needVerifyUuid,
                                      final NetCallback<ListenModeResponse> callback) {
        // Building and sending the request happen on the executor, so this method returns without
        // waiting for the request.
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                doSaveListenMode(req, needVerifyUuid, callback);
            }
        });
    }

    private void doSaveListenMode(ListenModeResponse req, boolean needVerifyUuid, NetCallback callback) {
        // The parameters are built twice from the same inputs, once for the save tracking event
        // and once for the request.
        OrderFilterTracker.trackFilterSave(ListenModeParamsBuilder.build(req, needVerifyUuid));

        NetClient.getInstance().send(new NetRequest.NetRequestBuilder()
                .setBaseUrl(ListenModeStatusBar.getListenModeTitle())
                .setPath(ListenModeStatusBar.getListenModeSetKey())
                .addParam("city_id", AppContext.getInstance().getCityId())
                .addParams(ListenModeParamsBuilder.build(req, needVerifyUuid))
                .setThreadType(threadType)
                .build(), callback);
    }

    public void requestListenMode(final NetCallback<ListenModeResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                doRequestListenMode(callback);
            }
        });
    }

    /**
     * Unlike the save, the fetch adds only city_id and uses the get-key path.
     */
    private void doRequestListenMode(NetCallback callback) {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setBaseUrl(ListenModeStatusBar.getListenModeTitle())
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setPath(ListenModeStatusBar.getListenModeGetKey())
                .setThreadType(threadType)
                .build();

        NetClient.getInstance().send(request, callback);
    }
}
