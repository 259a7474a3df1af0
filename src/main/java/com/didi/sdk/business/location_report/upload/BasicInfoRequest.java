/*
 * Collects a signed-in user's phone number and device details on a background executor and sends
 * them as one "dLogCollection" request through NetClient, passing the result to the caller's
 * callback. The thread type fixed at construction goes into every request this instance builds,
 * and the public constructor picks MAIN. When nobody is logged in, no request is sent and the
 * callback is never called.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.util.CarrierUtil;

import java.util.Map;

public class BasicInfoRequest {
    private final ThreadType threadType;

    public BasicInfoRequest() {
        this(ThreadType.MAIN);
    }

    /**
     * Package-private, so only code in this package can choose a thread type other than MAIN.
     */
    BasicInfoRequest(ThreadType threadType) {
        this.threadType = threadType;
    }

    /**
     * Returns at once; the login check, data gathering and send all happen later on the
     * ThreadUtils executor.
     */
    public void collectBasicInfo(final Map<String, String> param, final NetCallback<BaseNetResponse> callback) {
        //采集数据逻辑放到线程池中处理
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                String phone = UserInfoProvider.getInstance().getPhone();
                // Login is checked when the task runs, not when collectBasicInfo is called, so a
                // sign-out in between still cancels the send.
                if (UserInfoProvider.getInstance().isLogin()) {
                    Context context = AppContextProvider.getInstance().getContext();
                    // screen_size is the width and height joined by "*", so 1080 and 2340 give
                    // "1080*2340"; user_type and ostype are always sent as fixed values.
                    NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                            .setApi("dLogCollection")
                            .setThreadType(threadType)
                            .addParam("phone", phone)
                            .addParam("user_type", 1)
                            .addParam("ostype", 2)
                            .addParam("ip", AndroidUtil.DeviceInfo.getIpAddress(context))
                            .addParam("net_type", AndroidUtil.DeviceInfo.getNetworkType(context))
                            .addParam("carriers", CarrierUtil.getCarrierName(context))
                            .addParam("imsi", DeviceInfo.getInstance().getImsi())
                            .addParam("brand", Build.MANUFACTURER)
                            .addParam("rom", "")
                            .addParam("ac", "")
                            .addParam("screen_size", AndroidUtil.DisplayUtil.screenWidth + "*" + AndroidUtil.DisplayUtil.screenHeight)
                            .addParam("afn", AndroidUtil.DeviceInfo.getUsedStorage())
                            .addParam("apn", AndroidUtil.DeviceInfo.getDcimPath());
                    NetClient.getInstance().send(builder.build(), callback);
                } else {
                    Logger2.getInstance().info("doCollectBasicInfo error: not logged in");
                }
            }
        });
    }
}
