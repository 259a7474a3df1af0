/*
 * Holds the app id, parsed as an int from the AppInfoService qkey when the interface loads, plus a
 * default copy.
 */
package com.didi.sdk.foundation.map;

import com.didi.sdk.business.api.AppInfoService;

public interface MapConstants {

    public static int appId = Integer.parseInt(AppInfoService.getService().getQkey());

    /**
     * 没有服务中订单时使用的默认值
     */
    interface DefaultMapConstants {
        int appId = Integer.parseInt(AppInfoService.getService().getQkey());
    }
}
