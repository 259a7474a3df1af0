/*
 * Logs in by posting a ticket and phone to the dLogin path through NetClient without auth,
 * expecting a LoginResponse. As with the driver info call, the work runs in a block handed to
 * ThreadUtils.repostMain.
 */
package com.didi.sdk.foundation.passport.api

import com.didi.sdk.business.api.DeviceInfoService
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.zenvinia.driver.passport.model.LoginResponse
import com.didi.sdk.tools.utils.ThreadUtils

class PassportApi {
    fun login(ticket: String?, phone: String?, callback: NetCallback<LoginResponse?>?) {
        ThreadUtils.repostMain {
            // A null ticket, phone or ddfp becomes an empty string, so those keys are always sent.
            // The other parameters are fixed, captcha is passed as null, and no base URL is set
            // here.
            val request: NetRequest = NetRequest.NetRequestBuilder()
                .setNeedAuth(false)
                .setPath("dLogin")
                .addParam("ticket", ticket ?: "")
                .addParam("phone", phone ?: "")
                .addParam("ostype", 2)
                .addParam("support_oth_phone", 1)
                .addParam("logintype", 1)
                .addParam("ddfp", DeviceInfoService.getInstance().getDdfp() ?: "")
                .addParam("captcha", null)
                .build()
            NetClient.getInstance().execute<LoginResponse>(request, callback)
        }
    }

    companion object {

    }
}
