/*
 * Connects push handling to the application lifecycle. On create in the main process it subscribes
 * to login and online-state changes, sets a message callback on PushManager and then initializes
 * PushManager. On terminate it releases PushManager and removes those subscriptions. The listeners
 * live in the companion object, so register and unregister add and remove the same instances.
 * Logout and online-state events go to PushManager, incoming messages go to PushMessageDispatcher,
 * and a separate provider builds notifications that depend on the online state.
 */
package com.didi.sdk.foundation.push

import android.app.Notification
import android.content.Context
import android.os.Bundle
import com.didi.sdk.business.api.AbstractApplicationLifecycleListener
import com.didi.sdk.business.api.ApplicationContext
import com.didi.sdk.business.api.LogService
import com.didi.sdk.business.api.LoginService
import com.didi.sdk.business.api.LoginServiceProvider
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.PushMessageDispatcher
import com.didi.sdk.business.api.serving.ServingService
import com.didi.sdk.foundation.push.didi.notification.PushNotificationFactory
import com.didi.sdk.foundation.push.message.PushMessageCallback
import com.didi.sdk.foundation.tools.NotificationHelper
import com.didichuxing.foundation.spi.annotation.ServiceProvider

class PushHelper {

    companion object {

        /**
         * 消息处理
         */
        private val messageListener = PushMessageListener()

        /**
         * Created lazily once, so unregister removes the same object that register added.
         */
        private val onlineStateChangedListener by lazy {
            object : OnlineStateServiceProvider.OnlineStateListener {
                override fun onStateChanged(onService: Boolean, extra: Bundle?) {
                    PushManager.onOnlineStateChanged()
                }

                /**
                 * A refresh calls the same PushManager hook as a real change, so the hook runs
                 * even when the state has not changed.
                 */
                override fun onStateRefreshed(onService: Boolean, extra: Bundle?) {
                    PushManager.onOnlineStateChanged()
                }

            }
        }

        private val loginStatusListener by lazy {
            object : LoginServiceProvider.LoginStateListener {
                override fun onLoginStateChanged(logined: Boolean) {
                    // Only logout is forwarded, and a successful login triggers nothing here.
                    if (!logined) {
                        PushManager.onLogout()
                    }
                }
            }
        }

        /**
         * push 注册
         */
        fun register(context: ApplicationContext) {
            // Outside the main process nothing is subscribed and no message callback is set.
            if (context.isMainProcess()) {
                LoginService.getInstance().apply {
                    addLoginStateListener(loginStatusListener)
                }
                OnlineStateService.getInstance().apply {
                    addOnlineStateListener(onlineStateChangedListener)
                }
                PushManager.setMessageCallback(messageListener)
            }
        }

        /**
         * push 注销
         */
        fun unregister() {
            // Unlike register, this has no main-process check, so it runs in every process.
            LoginService.getInstance().apply {
                removeLoginStateListener(loginStatusListener)
            }
            OnlineStateService.getInstance().apply {
                removeOnlineStateListener(onlineStateChangedListener)
            }
            // Passing null detaches the PushMessageListener that register installed.
            PushManager.setMessageCallback(null)
        }
    }

    /**
     * push 模块初始化
     */
    @ServiceProvider
    class PushAppLifecycleListener :
        AbstractApplicationLifecycleListener() {

        override fun onCreate(context: ApplicationContext) {
            // Listeners and the message callback are set before PushManager.init runs.
            register(context)
            if (context.isMainProcess()) {
                PushManager.init(context.getApplication() as Context)
            }
        }

        override fun onTerminate(context: ApplicationContext) {
            if (context.isMainProcess()) {
                // PushManager is released before the listeners are removed, which is the reverse
                // of the order in onCreate.
                PushManager.release()
            }
            unregister()
        }

        override fun onProcessExit(context: ApplicationContext) {
            // 进程退出时若仍在服务中，先上传离线数据
            if (context.isMainProcess() && ServingService.getInstance().isServing()) {
                LogService.getInstance().d("PushAppLifecycleListener -> ", "onProcessExit -> start offline upload")
                // Runs only when both conditions above hold, and otherwise process exit does
                // nothing here.
                PushManager.startOfflineUpload(true)
            }
        }

        companion object

    }

    @ServiceProvider
    class PushNotificationProvider : PushNotificationFactory {
        override fun createDefaultNotification(): Notification {
            // Every method here builds its notification from a resource ID with the flag false.
            return NotificationHelper.createNotification(2131756704, false)
        }

        override fun createOnlineStateNotification(): Notification {
            // Online state is read at each call, so the result reflects the state at creation
            // time.
            return if (OnlineStateService.getInstance().isOnline()) {
                NotificationHelper.createNotification(2131756707, false)
            } else {
                NotificationHelper.createNotification(2131756705, false)
            }
        }

        override fun createFallbackNotification(): Notification {
            return NotificationHelper.createNotification(2131756706, false)
        }

    }

    private class PushMessageListener : PushMessageCallback {
        override fun shouldIntercept(msgJsonStr: String): Boolean {
            // Always returns false.
            return false
        }

        override fun onMessageReceived(msgJsonStr: String) {
            // The JSON string is passed on as received, without parsing.
            PushMessageDispatcher.getInstance().dispatch(msgJsonStr)
        }

    }

}
