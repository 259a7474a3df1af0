package com.zenvinia.driver.register

// The one built file of driver/register/: the other files here are the register guide's older
// copy, out of the build (build-excludes.txt).

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.DeviceInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.passport.PassportManager
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didichuxing.foundation.rpc.annotation.ThreadType
import org.json.JSONObject

/**
 * Signs the driver in with the ticket the passenger app handed over (dLogin with ticket and
 * phone). Success saves the sign-in (phone, ticket, token, uid) and is announced with the local broadcast "didi.intent.action.login_success.driver"
 * (extras: "uid", "phone"); a failure goes to the callback with the server's message and errno.
 */
class LoginVerifier private constructor() {

    interface VerifyCallback {
        fun onError(errorMsg: String, errorNo: String)
    }

    fun verify(ticket: String, phone: String, callback: VerifyCallback?) {
        if (ticket.isEmpty()) {
            callback?.onError("登录信息无效，请重新登录", "-1")
            return
        }
        val request = NetRequest.NetRequestBuilder()
            .setApi("dLogin")
            .setNeedAuth(false)
            .setThreadType(ThreadType.MAIN)
            .addParam("ticket", ticket)
            .addParam("phone", phone)
            .addParam("ostype", 2)
            .addParam("ddfp", DeviceInfoService.getInstance().getDdfp() ?: "")
            .build()
        NetClient.getInstance().send(request, object : NetCallback<String> {
            override fun onSuccess(tag: String?, body: String?) {
                val reply = runCatching { JSONObject(body ?: "") }.getOrNull()
                val errno = reply?.optInt("errno", -1) ?: -1
                if (errno != 0) {
                    callback?.onError(reply?.optString("errmsg")?.takeIf { it.isNotEmpty() } ?: "登录失败", errno.toString())
                    return
                }
                val info = reply?.optJSONObject("driver_info")
                Logger2.getInstance().info("LoginVerifier", "signed in with the passenger ticket")
                PassportManager.getInstance().saveLogin(info?.optString("phone")?.takeIf { it.isNotEmpty() } ?: phone,
                    ticket, info?.optString("token"), info?.optString("uid")?.toLongOrNull() ?: 0L, null)
                val context = AppContextProvider.getInstance().getContext() ?: return
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(ACTION_LOGIN_SUCCESS)
                        .putExtra("uid", info?.optString("uid"))
                        .putExtra("phone", info?.optString("phone") ?: phone)
                )
            }

            override fun onFailure(tag: String?, response: BaseNetResponse?) {
                callback?.onError(response?.errmsg ?: "网络异常，请稍后重试", (response?.errno ?: -1).toString())
            }
        })
    }

    companion object {
        const val ACTION_LOGIN_SUCCESS = "didi.intent.action.login_success.driver"
        private val verifier by lazy { LoginVerifier() }

        @JvmStatic
        fun getInstance(): LoginVerifier = verifier
    }
}
