package com.didi.sdk.foundation.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.serving.OrderServingService

/**
 * What the push centres need from the rest of the app, in one place: context, the signed-in
 * driver, app info, online state, navigation and logging, each from its business.api facade.
 */
class ServiceFacade {
    companion object {
        /** The URI scheme of the app's deep links (SchemeRouter). */
        private const val URI_SCHEME = "kfhxzdriver"

        @JvmStatic
        fun getAppContext(): Context = AppContextProvider.getInstance().appContext

        @JvmStatic
        fun getContext(): Context = getAppContext()

        @JvmStatic
        fun logInfo(tag: String?, msg: String?) = Logger2.getInstance().info(tag, msg)

        @JvmStatic
        fun logWarn(tag: String?, msg: String?) = Logger2.getInstance().warn(tag, msg)

        @JvmStatic
        fun logWarning(tag: String?, msg: String?) = logWarn(tag, msg)

        @JvmStatic
        fun logError(tag: String?, msg: String?) = Logger2.getInstance().error(tag, msg)

        @JvmStatic
        fun logDebug(tag: String?, msg: String?) = Logger2.getInstance().debug(tag, msg)

        // ---- the signed-in driver
        @JvmStatic
        val token: String? get() = UserInfoProvider.getInstance().token

        @JvmStatic
        fun getPhone(): String? = UserInfoProvider.getInstance().phone

        @JvmStatic
        val driverId: String get() = UserInfoProvider.getInstance().uid

        @JvmStatic
        val driverName: String? get() = UserInfoProvider.getInstance().name

        /** A signed-in driver with a token: push connects only then. */
        @JvmStatic
        fun isDriverVerified(): Boolean {
            val p = UserInfoProvider.getInstance()
            return p.isLogin && !p.token.isNullOrEmpty()
        }

        @JvmStatic
        fun addLoginListener(listener: LoginManager.LoginStateListener) =
                UserInfoProvider.getInstance().addLoginStateListener(listener)

        @JvmStatic
        fun removeLoginListener(listener: LoginManager.LoginStateListener) =
                UserInfoProvider.getInstance().removeLoginStateListener(listener)

        /** The serving (current trip's) name; "0" when none. */
        @JvmStatic
        fun getServingName(): String = if (OrderServingService.getInstance().orderCache?.currentOrder != null) "1" else "0"

        // ---- the app
        @JvmStatic
        val appKey: String? get() = AppInfoService.getInstance().appKey

        @JvmStatic
        val channelId: String? get() = AppInfoService.getInstance().channelId

        @JvmStatic
        fun getAppType(): String? = AppInfoService.getInstance().appType

        @JvmStatic
        fun getVersionCode(): Int = AppInfoService.getInstance().versionCode()

        @JvmStatic
        val packageName: String get() = AppInfoService.getInstance().packageName

        @JvmStatic
        val isDebuggable: Boolean get() = AppInfoService.getInstance().isDebuggable

        /** The scheme of requests ("https"); the host settings decide where they go. */
        @JvmStatic
        val requestScheme: String get() = "https"

        /** The current city id, or -1 when unknown (uplink frames carry it). */
        @JvmStatic
        fun getLocationType(): Int = AppContext.getInstance().cityIdAsInt.let { if (it > 0) it else -1 }

        /** The driver's country code (uplink frames carry it). */
        @JvmStatic
        fun getConfigValue(): String? = UserInfoProvider.getInstance().countryCode

        /** Whether the notification shows the link state (connected or not). */
        @JvmStatic
        fun isLinkStateEnabled(): Boolean = OnlineStateManager.getInstance().isOnline

        // ---- online state
        @JvmStatic
        fun isOnline(): Boolean = OnlineStateManager.getInstance().isOnline

        @JvmStatic
        fun addOnlineListener(listener: OnlineStateServiceProvider.OnlineStateListener) =
                OnlineStateManager.getInstance().addOnlineStateListener(listener)

        @JvmStatic
        fun removeOnlineListener(listener: OnlineStateServiceProvider.OnlineStateListener) =
                OnlineStateManager.getInstance().removeListener(listener)

        // ---- navigation
        @JvmStatic
        fun getActivity(): Activity? = AppContextProvider.getInstance().currentActivity

        @JvmStatic
        fun getUriScheme(): String = URI_SCHEME

        @JvmStatic
        fun getLauncherIntent(context: Context): Intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)
                        ?: ActivityService.getInstance().getStartIntent(context)

        @JvmStatic
        fun openUrl(context: Context, jumpUrl: String) = WebNavigator.getInstance().openUrl(context, jumpUrl)

        /** Opens a deep link of the app (the scheme router takes it). */
        @JvmStatic
        fun openLink(link: String) {
            val ctx = getActivity() ?: getAppContext()
            ActivityService.getInstance().openUri(ctx, Uri.parse(link))
        }

        /** The bytes reversed in place (the push SDK writes sequence ids lowest byte first). */
        @JvmStatic
        fun reverseBytes(value: ByteArray) = value.apply {
            for (i in 0 until (this.size shr 1)) {
                val temp: Byte = this[i]
                this[i] = this[value.size - i - 1]
                this[value.size - i - 1] = temp
            }
        }
    }
}
