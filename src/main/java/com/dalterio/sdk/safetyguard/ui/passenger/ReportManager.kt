/*
 * Sends a passenger report to the backend asynchronously and reports the outcome through a
 * two-method callback. The service proxy is built once, on the first request. Each request signs
 * the current time and sends both the signature and that same time as a string.
 */
package com.dalterio.sdk.safetyguard.ui.passenger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.dalterio.sdk.safetyguard.net.ApiResult
import com.dalterio.sdk.safetyguard.net.AppService
import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode
import com.dalterio.sdk.safetyguard.util.SgUtil

object ReportManager {
    /**
     * Built lazily, so the Retrofit instance is only needed once a request is actually made.
     */
    private val api : AppService by lazy {
        RetrofitWrapperNode.getInstance()
            .create(AppService::class.java)
    }

    @JvmStatic
    fun request(token : String, oid: String, reportKey: String, reportType: Int, callback: RequestCallback) {
        // One timestamp feeds both the signature and the time field; reading the clock twice could
        // make them disagree.
        val time = System.currentTimeMillis()
        api.guardPsgReport(token,
            oid,
            SgUtil.getSign(time),
            time.toString(),
            reportKey,
            reportType,
            "android").enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                // Retrofit leaves the body null for non-2xx responses, so those take the fixed
                // failure message below.
                if (response.body() != null){
                    val body = requireNotNull(response.body())
                    // Only errno 0 counts as success; any other code forwards the server's errmsg
                    // to the caller.
                    if (body.errno == 0) {
                        run {
                            callback.onSuccess()
                        }
                    } else run {
                        callback.onFailure("errmsg:${body.errmsg}")
                    }
                } else {
                    callback.onFailure("请求失败")
                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                // Network and conversion errors arrive here, with the throwable's message appended
                // to a fixed text.
                callback.onFailure("请求失败，请稍后再试:${t.message}")
                t.printStackTrace()
            }

        })


    }

    interface RequestCallback {
        fun onSuccess()
        fun onFailure(errMsg : String)
    }

}
