/*
 * Starts a push long connection when a client binds, built from the PushConnParam in the
 * "conn_param" extra, and stops it on unbind. Both steps go through the one PushClient.getClient()
 * instance.
 */
package com.zenvinia.driver.psg.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.didi.sdk.business.api.BusinessInfoService
import com.didi.sdk.push.PushClient
import com.didi.sdk.push.PushOption

/**
 * 司机端长连服务：绑定时按传入的连接参数启动长连，解绑时停止长连
 */
class DriverConnService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        // A missing intent or extra gives a null param, so every field falls back to its default
        // below.
        val connParam = intent?.getSerializableExtra("conn_param") as PushConnParam?
        configureAndStartPush(connParam)
        // Returning null gives binding clients no IBinder to call.
        return null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        PushClient.getClient().stopPush()
        return super.onUnbind(intent)
    }

    /**
     * 将连接参数转换并配置到 PushClient，然后启动推送
     */
    private fun configureAndStartPush(connParam: PushConnParam?) {
        // Missing values fall back: role to 2, port to 0, and lat and lng to 0.0, while phone,
        // token and host pass through as null.
        val pushOption = PushOption.Builder()
            .context(this)
            .appId(BusinessInfoService.getInstance().getAppId())
            .phone(connParam?.phone)
            .token(connParam?.token)
            .role(connParam?.role ?: 2)
            .ip(connParam?.pushUrl)
            .port(connParam?.pushPort ?: 0)
            .lat(connParam?.lat ?: 0.0)
            .lng(connParam?.lng ?: 0.0)
            .build()
        // The option is set before startPush so that the start call sees these values.
        PushClient.getClient().setOption(pushOption)
        PushClient.getClient().startPush()
    }

    companion object {}
}
