/*
 * Uploads the current login token to the passport pushTicket endpoint and reports the outcome to a
 * PushConnection.Callback. upload resets a shared retry counter and calls sendTicket, which builds
 * a request whose q parameter is a JSON object of appid and ticket. PushTicketCallback then maps
 * the response errno to onSuccess or onFailure and may call sendTicket once more. Because
 * retryCount lives in the companion, overlapping uploads share and reset the same counter.
 */
package com.didi.sdk.foundation.push

import com.didi.sdk.foundation.push.didi.connection.PushConnection
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.google.gson.Gson

/**
 * @Description: 同步推送Ticket给后台
 */
class PushTicketSync{

    companion object{

        /**
         * Counts resends after errno 50000 for the current upload; only upload sets it back to 0.
         */
        private var retryCount = 0

        fun upload(callback : PushConnection.Callback?){
            retryCount = 0
            sendTicket(callback)
        }

        // 发送请求，重试时不重置重试次数
        private fun sendTicket(callback : PushConnection.Callback?){
            val req = NetRequest.NetRequestBuilder()
                    .scheme(NetClient.resolveScheme(ServiceFacade.requestScheme))
                    .path("/passport/login/v5/pushTicket")
                    .param("q",Gson().toJson(mutableMapOf<String,Any?>().apply {
                        put("appid", ServiceFacade.appKey)
                        put("ticket", ServiceFacade.getToken())
                    }))
                    .build()

            NetClient.getInstance().send(req,PushTicketCallback(callback))
        }

        //加上app_type
        fun addAppType(map : Map<String,Any?>) : MutableMap<String,Any?> {
            // Copies the input into a new LinkedHashMap, so the caller's map is left untouched and
            // key order is kept; app_type is appended last, or overwritten in its existing
            // position if already present.
            val out = LinkedHashMap<String, Any?>(map)
            out["app_type"] = ServiceFacade.channelId
            return out
        }

        class PushTicketCallback(private val callback : PushConnection.Callback?) : NetCallback<BaseNetResponse> {
            override fun onSuccess(route: String?, value: BaseNetResponse) {
                // Everything sits inside callback?.apply, so with a null callback the response is
                // ignored and no retry is sent.
                callback?.apply {
                    if(value.errno == 0){
                        onSuccess()
                    }else if(value.errno == 50000){
                        // 50000 时重试一次
                        if(retryCount < 1){
                            // First 50000: retryCount goes from 0 to 1 and the ticket is resent; a
                            // second 50000 finds 1, which is not below 1, and reports
                            // onFailure(50000).
                            retryCount++
                            sendTicket(callback)
                        }else{
                            onFailure(value.errno)
                        }
                    }else{
                        onFailure(value.errno)
                    }
                }
            }

            override fun onFailure(route: String?, result: BaseNetResponse?) {
                // Transport-level failures are not retried and always report -1, whatever the
                // response holds.
                callback?.onFailure(-1)
            }
        }
    }


}
