/*
 * Fetches driver info with an authenticated GET to dCompanyInfo/driverInfo and parses it as
 * RefreshedDriverInfo. The base URL comes from PassportSpiDeps.requestEnv. Building the request,
 * reading that base URL and sending all happen inside the block given to ThreadUtils.repostMain.
 * NetClient hands the outcome to the callback, which may be null.
 */
package com.didi.sdk.foundation.passport.api

import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didi.sdk.foundation.passport.PassportSpiDeps
import com.zenvinia.driver.passport.model.RefreshedDriverInfo
import com.didi.sdk.tools.utils.ThreadUtils

class DriverInfoApi {
    fun fetchDriverInfo(callback: NetCallback<RefreshedDriverInfo?>?) {
        ThreadUtils.repostMain {
            val request: NetRequest = NetRequest.NetRequestBuilder()
                .setRequestType(NetRequestType.GET)
                .setBaseUrl(PassportSpiDeps.requestEnv.getBaseUrl())
                .setPath("dCompanyInfo/driverInfo")
                .setNeedAuth(true)
                .build()
            NetClient.getInstance().execute<RefreshedDriverInfo>(request, callback)
        }
    }
}
