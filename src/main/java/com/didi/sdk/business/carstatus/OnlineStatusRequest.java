/*
 * Builds and sends the two online-status API calls, dGetOnlineStatus and dSetOnlineStatus, each
 * from a task handed to ThreadUtils' executor, so the caller returns before the request goes out.
 * The thread type given at construction, MAIN by default, is passed to every request builder.
 * postSetStatus turns the manager's flags into request parameters, derives is_auto and event_type,
 * and adds the last known position only when location reporting is enabled.
 */
package com.didi.sdk.business.carstatus;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.LocationData;
import com.didi.sdk.business.api.OnlineStateServiceProvider.GetOnlineStatusResponse;
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

class OnlineStatusRequest {

    private final ThreadType threadType;
    /**
     * Shared by all instances; its last position is read when each set request is built.
     */
    private static AppContext locationProvider = AppContext.getInstance();

    public OnlineStatusRequest() {
        this(ThreadType.MAIN);
    }

    OnlineStatusRequest(ThreadType threadType) {
        this.threadType = threadType;
    }

    public void fetchOnlineStatus(NetCallback<GetOnlineStatusResponse> callback) {

        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .api("dGetOnlineStatus").thread(threadType).build();
                NetClient.getInstance().send(request, callback);

            }

        });

    }

    public void postSetStatus(int status, int operationType, boolean changeOnlineState, int event, int choice,
                              boolean isPopup, NetCallback<SetOnlineStatusResponse> callback) {

        buildSetStatusRequest(status, operationType, changeOnlineState, event, choice, isPopup, callback);

    }

    private void buildSetStatusRequest(final int status, final int operationType, final boolean forceOfflineScene,
                                       final int event, final int eventType, boolean checkPopup,
                                       final NetCallback<SetOnlineStatusResponse> callback) {
        // Flags become ints here: checkPopup true sends 2 and false sends 1; operation_type 0
        // sends is_auto 1, any other value sends 0.
        final int checkPopupFlag = checkPopup ? 2 : 1;
        final int isAuto = operationType == 0 ? 1 : 0;
        // 未指定 eventType 时按 event 映射
        final int eventCode = eventType == 0 ? parseEventCode(event) : eventType;

        // Mic state, ddfp and location are read inside the task, so they reflect the moment it
        // runs, not the moment of the call.
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder reqBuilder = new NetRequest.NetRequestBuilder()
                        .api("dSetOnlineStatus").param("is_check_popup", checkPopupFlag)
                        .param("online_status", status).param("operation_type", operationType)
                        .param("is_need_block", 0).param("force_offline_scene", forceOfflineScene ? 1 : 0)
                        .param("mic_status", ConfigManager.getInstance().getMicConfig().isMicOn() ? 1 : 0)
                        .param("is_auto", isAuto)
                        .param("ddfp", DeviceInfo.getInstance().getDdfp())
                        .param("event_type", eventCode)
                        .thread(threadType);
                // Position is sent only when location reporting is enabled and a last LatLng
                // exists; otherwise lat and lng are left out.
                if (UserInfoProvider.getInstance().getUserConfig().isLocationReportEnabled()) {

                    LocationData.LatLng latLng = locationProvider.getLastLatLng();
                    if (latLng != null) {


                        reqBuilder.param("lat", latLng.lat).param("lng", latLng.lng);
                    }
                }
                NetClient.getInstance().send(reqBuilder.build(), callback);
            }


        });
    }

    /**
     * Maps events 1 to 4 onto 95 to 98; every other event, including 0 and negatives, becomes 99.
     */
    private int parseEventCode(int event) {
        switch (event) {
            case 1:
                return 95;
            case 2:
                return 96;
            case 3:
                return 97;
            case 4:
                return 98;
            default:
                return 99;
        }
    }

}
