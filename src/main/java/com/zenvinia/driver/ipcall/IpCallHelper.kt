package com.zenvinia.driver.ipcall

import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.bridge.JsCallback
import com.didi.sdk.business.api.H5Service
import com.didi.sdk.business.api.IpCallService
import com.didichuxing.foundation.service.ServiceLoader
import org.json.JSONObject

/**
 * A web page's request for a voice call to customer service (the page's callUpVoIP): hands it to
 * the registered IpCallService; the page hears the call's statuses while it is open.
 */
object IpCallHelper {

    fun callUpVoIP(module: BaseHybridModule, data: JSONObject?, callback: JsCallback?) {
        val service = ServiceLoader.load(IpCallService::class.java).get() ?: return
        service.startCallUpWithCallback(data, object : H5Service.H5Callback {
            override fun isPageAlive(): Boolean {
                val activity = module.container?.activity ?: return false
                return !activity.isFinishing && !activity.isDestroyed
            }

            override fun onCallback(json: JSONObject) {
                callback?.invoke(json)
            }
        })
    }
}
