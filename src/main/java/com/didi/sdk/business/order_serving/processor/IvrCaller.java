/*
 * Schedules an automated call request for an order being served, and sends it only if the
 * conditions still hold after the configured wait.
 */
package com.didi.sdk.business.order_serving.processor;

import android.os.Build;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.CallStateProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.order_serving.request.OrderApi;
import com.didi.sdk.tools.utils.SystemUtil;
import com.didi.sdk.tools.utils.ThreadUtils;

class IvrCaller {

    static void callIvrIfNeeded(final ServingOrderInfo orderInfo) {
        if (shouldCallIvr(orderInfo)) {
            scheduleIvrCall(orderInfo);
        }
    }

    /**
     * Besides the conditions in the comment below, a null order and a phone call already in
     * progress both block the call.
     */
    private static boolean shouldCallIvr(ServingOrderInfo orderInfo) {

        // 配置开启、系统版本不低于Android 10且APP在后台时才外呼
        return orderInfo != null
                && orderInfo.getIvrConfig().isIvrCallEnabled()
                && SystemUtil.Version.isAtLeast(Build.VERSION_CODES.Q)
                && !SystemUtil.AppState.isForeground(AppContextProvider.getInstance().getContext())
                && !CallStateProvider.getInstance().isInCall();
    }

    private static void scheduleIvrCall(final ServingOrderInfo orderInfo) {
        // The wait is given in seconds and multiplied as a long, e.g. 20 becomes 20000 ms with no
        // int overflow.
        ThreadUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay, so bringing the app to the front or starting a
                // call during the wait cancels the request.
                if (shouldCallIvr(orderInfo)) {
                    Logger2.getInstance().report("IvrCaller -> call ivr, oid = " + orderInfo.getOrderId());

                    OrderApi.callDriver(orderInfo.getOrderId());
                }
            }
        }, orderInfo.getIvrConfig().getWaitCallInterval() * 1000L);
    }

}
