/*
 * Keeps the push connection in step with login and online state, but only in the main process.
 * init registers two broadcast receivers, a car status listener and a message listener, and
 * release removes each of them. The lifecycle listener calls init before starting PushManager on
 * create, and stops PushManager before calling release on terminate. Incoming message strings go
 * to PushMessageHandler, while the notification provider supplies offline, online and busy
 * notifications.
 */
package com.zenvinia.driver.helper

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener
import com.didi.sdk.business.api.ApplicationContext
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.foundation.push.PushManager
import com.didi.sdk.foundation.push.didi.notification.NotificationProvider
import com.didi.sdk.foundation.push.listener.PushMessageListener
import com.didi.sdk.foundation.tools.BitmapUtils
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.pages.orderflow.OrderCache

class PushHelper {

    companion object {
        /**
         * Lazy holders make one shared instance for each listener, so the same reference is added
         * to and removed from CarStatusManager.
         */
        private val onlineListener by lazy {
            object : CarStatusManager.CarStatusListener {
                /**
                 * The connection is refreshed only when the status change succeeded; a failure
                 * leaves it alone.
                 */
                override fun onStartOff(isSuccess: Boolean) {
                    if (isSuccess) {
                        Log.e("PushHelper -> ", "setOnlineListener onStartOff")
                        PushManager.refreshConnection()
                    }
                }

                override fun onEndOff(isSuccess: Boolean) {
                    if (isSuccess) {
                        Log.e("PushHelper -> ", "setOnlineListener onEndOff")
                        PushManager.refreshConnection()
                    }
                }

            }
        }
        private val onlineStateReceiver: BroadcastReceiver by lazy {
            object : BroadcastReceiver() {
                /**
                 * Any broadcast registered for this receiver in init refreshes the connection,
                 * whatever its action.
                 */
                override fun onReceive(context: Context, intent: Intent) {
                    Log.e("PushHelper -> ", "getOnlineStateReceiver onReceive")
                    PushManager.refreshConnection()
                }

            }
        }
        private val loginStatusReceiver: BroadcastReceiver by lazy {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Actions other than these two are ignored.
                    when (intent.action) {
                        "didi.intent.action.login_success" -> {
                            Log.e("PushHelper -> ", "loginStatusReceiver ACTION_ACCOUNT_LOGIN_SUCCESS")
                            // After login the car status listener is added again, while logout
                            // only tells PushManager and does not remove it.
                            CarStatusManager.getInstance().addListener(onlineListener)
                        }
                        "didi.intent.action.loginOut_success" -> {
                            Log.e("PushHelper -> ", "loginStatusReceiver ACTION_ACCOUNT_LOGOUT_SUCCESS")
                            PushManager.onLogout()
                        }
                    }
                }
            }
        }

        /**
         * Unlike the receivers, this listener is created eagerly along with the companion object.
         */
        private val pushListener = object : PushMessageListener {
            override fun handleMessage(msgJsonStr: String) {
                PushMessageHandler.handle(msgJsonStr)
            }

            override fun interceptMessage(msgJsonStr: String): Boolean {
                return false;
            }

        }

        /**
         * Outside the main process nothing is registered.
         */
        fun init(context: ApplicationContext) {
            if (context.isMainProcess()) {
                Log.e("PushHelper -> ", "init")
                BroadcastUtils.register(loginStatusReceiver,
                    "didi.intent.action.login_success",
                    "didi.intent.action.loginOut_success"
                )
                BroadcastUtils.register(onlineStateReceiver,
                    "action_start_off_success",
                    "action_car_status_off"
                )
                CarStatusManager.getInstance().addListener(onlineListener)
                PushManager.setMessageListener(pushListener)
            }
        }

        /**
         * There is no process check here, so this runs in every process that gets onTerminate, not
         * only where init registered something.
         */
        fun release() {
            Log.e("PushHelper -> ", "release")
            BroadcastUtils.unregister(loginStatusReceiver)
            BroadcastUtils.unregister(onlineStateReceiver)
            CarStatusManager.getInstance().removeListener(onlineListener)
            PushManager.setMessageListener(null)

        }
    }

    @ServiceProvider
    class PushAppLifecycleListener : AbstractApplicationLifecycleListener() {

        override fun onCreate(context: ApplicationContext) {
            Log.e("PushHelper -> ", "PushAppLifecycleListener onCreate")
            // init runs before start, so the message listener is set before PushManager begins.
            init(context)
            if (context.isMainProcess()) {
                PushManager.start(context.getApplication())
            }
        }

        override fun onTerminate(context: ApplicationContext) {
            Log.e("PushHelper -> ", "PushAppLifecycleListener onTerminate")
            if (context.isMainProcess()) {
                // PushManager is stopped before its listeners are removed by release.
                PushManager.stop()
            }
            release()
        }

        override fun onProcessExit(context: ApplicationContext) {
            Log.e("PushHelper -> ", "PushAppLifecycleListener onProcessExit")
            // The offline upload runs only in the main process and only while an order is in
            // progress.
            if (context.isMainProcess() && OrderCache.isInOrder()) {
                Log.e("PushHelper -> ", "PushAppLifecycleListener onProcessExit2")
                LogHelper.getInstance().e("PushAppLifecycleListener -> ", "onProcessExit -> start offline upload")
                PushManager.uploadOffline(true)
            }
        }

    }

    @ServiceProvider
    class PushNotificationProvider : NotificationProvider {
        override fun getOfflineNotification(): Notification? {
            return BitmapUtils.buildNotification(R.string.f3469, false)
        }

        override fun getOnlineNotification(): Notification? {
            // The online notification text depends on whether OnlineStateService reports the
            // driver as online.
            val platform = if (OnlineStateService.getInstance().isOnline()) R.string.f3472 else R.string.f3470

            return BitmapUtils.buildNotification(platform, false)
        }

        override fun getBusyNotification(): Notification? {
            return BitmapUtils.buildNotification(R.string.f3471, false)
        }
    }

}
