/*
 * Sends fire-and-forget GET requests to a list of tracking URLs. trackUrls skips blank entries and
 * passes each remaining URL to sendTrackRequest. That method posts the work through
 * ThreadUtils.repostMain, builds an unsigned request without common params, and sends it with a
 * callback that ignores both success and failure. Only URLs whose host is exactly adtrack.example
 * get an extra st parameter set to the current time in milliseconds.
 */
package com.zenvinia.driver.splash.api

import android.net.Uri
import android.text.TextUtils
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.utils.TimeUtils

object ExposureReporter {

    /**
     * The host must match exactly, so a subdomain or a URL with no host returns false.
     */
    private fun isAdTrackHost(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null
                && !TextUtils.isEmpty(uri.host)
                && "adtrack.example" == uri.host
    }

    fun trackUrls(adAroundTrackUrlArray: ArrayList<String>?) {
        // A null or empty list sends nothing, and a duplicate URL is sent once per occurrence.
        if (adAroundTrackUrlArray != null && adAroundTrackUrlArray.size > 0) {
            for (url in adAroundTrackUrlArray) {
                if (StringUtil.isBlankText(url)) {
                    continue
                }
                sendTrackRequest(url)
            }
        }
    }

    private fun sendTrackRequest(reqUrl: String) {
        ThreadUtils.repostMain {
            val builder =
                NetRequest.NetRequestBuilder()
            if (isAdTrackHost(reqUrl)) { // 针对adtrack的埋点特殊处理
                builder.addParam("st", TimeUtils.currentTimeMillis())
            }
            val request =
                builder.url(reqUrl).requestType(NetRequestType.GET).appendCommonParams(false)
                    .signRequest(false).build()
            NetClient.getInstance().send(request, object : NetCallback<String?> {
                override fun onSuccess(url: String, data: String?) {}
                override fun onFailure(url: String, response: BaseNetResponse) {}
            })
        }
    }
}
