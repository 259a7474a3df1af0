/*
 * Gives the push code one static entry point to app-wide services: context, switches, logging,
 * driver and app identity, request environment, location, foreground and online state, navigation
 * and login listeners. Most backing services are fetched through their getInstance on first use
 * and kept in a Lazy, while every getter asks the service again on each access, so values such as
 * the token or the location are not cached here. Missing or unparseable data maps to fixed
 * defaults, such as 0 for numeric ids and 0.0 for coordinates. reverseBytes is a standalone helper
 * that mutates the array it is given.
 */
package com.didi.sdk.foundation.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.foundation.net.KfDriverSwitch
import com.didi.sdk.foundation.passport.PassportManager
import com.didi.sdk.business.api.AppConfig
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.EventService
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.business.api.ServiceUrlProvider
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.serving.OrderServingService

/**
 * @Description: push模块自己维护的业务相关的抽象服务
 */
class ServiceFacade {

    companion object {

        /**
         * Resolves through contextProviderService, so the first call creates the
         * AppContextProvider lazy; getContext below is an alias for it.
         */
        @JvmStatic
        fun getAppContext(): Context = contextProviderService.appContext

        @JvmStatic
        fun getContext(): Context = getAppContext()

        /**
         * Returns the switch object for the given name from KfDriverSwitch; isLinkStateEnabled
         * reads the push_link_state switch through it.
         */
        @JvmStatic
        fun getToggle(toggleText: String) = KfDriverSwitch.getToggle(toggleText)

        /** Whether the connection's state is shown as connected and broadcast (its switch). */
        @JvmStatic
        fun isLinkStateEnabled(): Boolean = getToggle("push_link_state").isEnabled()

        @JvmStatic
        fun logInfo(tag: String?, msg: String?) = Logger2.getInstance().info(tag, msg)

        @JvmStatic
        fun logWarn(tag: String?, msg: String?) = Logger2.getInstance().warn(tag, msg)

        @JvmStatic
        fun logError(tag: String?, msg: String?) = Logger2.getInstance().error(tag, msg)

        @JvmStatic
        val driverId: String? get() = driverInfoService.uid

        @JvmStatic
        val driverName: String? get() = driverInfoService.name

        @JvmStatic
        val driverLicense: String? get() = PassportManager.getInstance().licenseNumber

        /**
         * Maps the access state to a number: 1 when isAccessible, otherwise 0.
         */
        @JvmStatic
        val driverStatus: Int get() = if (driverInfoService.accessState.isAccessible) 1 else 0

        /**
         * Sent as appid in the JSON body built by PushTicketSync.
         */
        @JvmStatic
        val appKey: String? get() = appInfoService.appKey

        /**
         * A null or non-numeric channel id falls back to 0: "7" gives 7, "7a" gives 0.
         */
        @JvmStatic
        val channelId: Int get() = appInfoService.channelId?.toIntOrNull() ?: 0

        @JvmStatic
        val requestBaseUrl: String? get() = requestEnvService.baseUrl

        @JvmStatic
        val requestPort: Int get() = requestEnvService.pushPort

        /**
         * With no last location this reports 0.0. longitude and latitude each read lastLocation
         * separately, so two reads can come from different fixes if the location changes between
         * them.
         */
        @JvmStatic
        val longitude: Double get() = locationService.lastLocation?.longitude ?: 0.0

        @JvmStatic
        val latitude: Double get() = locationService.lastLocation?.latitude ?: 0.0

        /**
         * Reads isAppForeground, which is a different property from the isForeground read by
         * isAppVisible.
         */
        @JvmStatic
        val isAppForeground: Boolean get() = appStateService.isAppForeground

        @JvmStatic
        val isDebuggable: Boolean get() = appInfoService.isDebuggable

        @JvmStatic
        fun isDriverVerified() = driverInfoService.isLogin

        /**
         * lazy uses the synchronized mode by default, so each getInstance runs at most once per
         * holder, even on concurrent first access.
         */
        private val contextProviderLazy = lazy {
            AppContextProvider.getInstance()
        }

        private val appInfoLazy = lazy {
            AppInfoService.getInstance()
        }

        private val driverInfoLazy = lazy {
            UserInfoProvider.getInstance()
        }

        private val requestEnvLazy = lazy {
            ServiceUrlProvider.getInstance()
        }

        private val locationProviderLazy = lazy {
            AppContext.getInstance()
        }

        private val configInfoLazy = lazy {
            AppConfig.getInstance()
        }

        private val appStateLazy = lazy {
            EventService.getInstance()
        }

        private val onlineStateLazy = lazy {
            OnlineStateManager.getInstance()
        }

        private val pageNavigatorLazy = lazy {
            SchemeManager.getInstance()
        }

        private val servingServiceLazy = lazy {
            OrderServingService.getInstance()
        }

        private val activityServiceLazy = lazy {
            ActivityService.getInstance()
        }

        private val webServiceLazy = lazy {
            WebNavigator.getInstance()
        }

        /**
         * These getters go through Lazy.value on every access; the first access of each one
         * triggers its getInstance call.
         */
        private val contextProviderService get() = contextProviderLazy.value

        private val appInfoService get() = appInfoLazy.value

        private val driverInfoService get() = driverInfoLazy.value

        private val requestEnvService get() = requestEnvLazy.value

        private val locationService get() = locationProviderLazy.value

        private val configService get() = configInfoLazy.value

        private val appStateService get() = appStateLazy.value

        private val onlineStateService get() = onlineStateLazy.value

        private val navigatorService get() = pageNavigatorLazy.value

        private val activityService get() = activityServiceLazy.value

        private val webService get() = webServiceLazy.value

        /**
         * Null when ActivityService has no current activity.
         */
        fun getActivity(): FragmentActivity? = activityService.currentActivity

        fun getLauncherIntent(context: Context): Intent = activityService.getStartIntent(context)

        fun openUrl(context: Context, jumpUrl: String) = webService.openUrl(context, jumpUrl)

        fun getVersionCode(): Int = appInfoService.versionCode()

        val packageName: String get() = appInfoService.packageName

        /**
         * Only triggers PassportManager.refresh(); the bundle argument is not read.
         */
        fun handleBundle(bundle: Bundle?) = PassportManager.refresh()

        /**
         * Login listeners are registered on UserInfoProvider, the same service that supplies the
         * driver fields and the token.
         */
        fun addLoginListener(listener: LoginManager.LoginStateListener) = driverInfoService.addLoginStateListener(listener)

        fun removeLoginListener(listener: LoginManager.LoginStateListener) = driverInfoService.removeLoginStateListener(listener)


        val requestHost: String? get() = requestEnvService.host

        /**
         * PushTicketSync passes this through NetClient.resolveScheme before building its request.
         */
        val requestScheme: String? get() = requestEnvService.scheme

        fun getLocationType(): Int = locationService.cityIdAsInt

        fun getConfigValue(): String? = driverInfoService.countryCode

        fun isAppVisible(): Boolean = appStateService.isForeground

        fun isOnline(): Boolean = onlineStateService.isOnline

        fun addOnlineListener(listener: OnlineStateServiceProvider.OnlineStateListener) = onlineStateService.addOnlineStateListener(listener)

        fun removeOnlineListener(listener: OnlineStateServiceProvider.OnlineStateListener) = onlineStateService.removeOnlineStateListener(listener)

        fun getUriScheme(): String = navigatorService.scheme

        fun openLink(link: String) = navigatorService.openScheme(link)

        fun logDebug(tag: String?, msg: String?) = Logger2.getInstance().debug(tag, msg)

        /**
         * Read fresh on each call; PushTicketSync uploads it as the ticket.
         */
        @JvmStatic
        fun getToken(): String? = driverInfoService.token

        @JvmStatic
        fun getPhone(): String? = driverInfoService.phone

        /**
         * Parsed like channelId: a null or non-numeric appType gives 0.
         */
        @JvmStatic
        fun getAppType(): Int = appInfoService.appType?.toIntOrNull() ?: 0

        /** "1" while an order is being served, else "0". */
        @JvmStatic
        fun getServingName(): String = if (servingServiceLazy.value.orderCache?.currentOrderId().isNullOrEmpty()) "0" else "1"

        /**
         * Reverses the array in place and returns that same array, swapping index i with size-1-i
         * for the first size/2 indices; the middle element of an odd-length array stays put.
         * Example: [1,2,3] has size shr 1 = 1, so only indices 0 and 2 swap, giving [3,2,1]. An
         * empty array is returned unchanged.
         */
        fun reverseBytes(value: ByteArray) = value.apply {
            for (i in 0 until (this.size shr 1)) {
                val temp: Byte = this[i]
                this[i] = this[value.size - i - 1]
                this[value.size - i - 1] = temp
            }
        }
    }

}
