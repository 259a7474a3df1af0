/*
 * A companion-only facade over the business API singletons: public functions forward to one of
 * them, each held in a synchronized lazy so it is fetched on first use and then shared by every
 * caller. Most entry points are @JvmStatic so Java calls them on the class; showDialogFragment,
 * openUrl, startMapFragment, parsePoi, trackEvent, getLocationData, appContext and parse are not,
 * so Java reaches them through the Companion. Several functions are thin aliases: speak feeds
 * codeOf, playTts and codeOfWithDefault feed speak, showDialog feeds showDialogWithCallback, parse
 * feeds parsePoi. No call order is needed; the first call to a function triggers only the
 * getInstance its own holder wraps.
 */
package com.didi.sdk.business.modesettings

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ConfigManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.LocationServiceProvider
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.LoginStateProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.OrderEventDispatcher
import com.didi.sdk.business.api.PopupManager
import com.didi.sdk.business.api.PreferenceProvider
import com.didi.sdk.business.api.PreferenceStore
import com.didi.sdk.business.api.ServiceUrlProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.broadorder.BroadOrderService
import com.didi.sdk.business.api.callback.ServiceProxy

/** Shortcuts to the business API services, each resolved lazily on first use (Java: ModeSettingsKt.x()). */
class ModeSettingsKt {
  /**
   * All state lives in the companion, so every caller shares one set of cached service instances.
   */
  companion object {
    /**
     * Kotlin's default lazy is synchronized, so each getInstance call runs at most once even under
     * concurrent first access, and only when the service is first used rather than when the class
     * loads. If getInstance throws, nothing is cached and the next access tries again.
     */
    private val contextProvider: Lazy<AppContextProvider> = lazy { AppContextProvider.getInstance() }
    private val activityChecker: Lazy<ActivityService> = lazy { ActivityService.getInstance() }
    private val commonProvider: Lazy<AppInfoService> = lazy { AppInfoService.getInstance() }
    private val toastManager: Lazy<ToastManager> = lazy { ToastManager.getInstance() }
    private val dialogProvider: Lazy<DialogManager> = lazy { DialogManager.getInstance() }
    private val errorReporter: Lazy<Logger2> = lazy { Logger2.getInstance() }
    private val messageProvider: Lazy<TtsPlayer> = lazy { TtsPlayer.getInstance() }
    private val analyticsTracker: Lazy<EventTracker> = lazy { EventTracker.getInstance() }
    private val broadOrderProvider: Lazy<BroadOrderService> = lazy { BroadOrderService.getInstance() }
    /**
     * Holds the AppContext instance that getLocation and getLocationData read from.
     */
    private val locationService: Lazy<AppContext> = lazy { AppContext.getInstance() }
    private val navigationProvider: Lazy<OrderEventDispatcher> = lazy { OrderEventDispatcher.getInstance() }
    private val webProvider: Lazy<WebNavigator> = lazy { WebNavigator.getInstance() }
    private val configStore: Lazy<PreferenceProvider> = lazy { PreferenceProvider.getInstance() }
    private val mapProvider: Lazy<MapServiceManager> = lazy { MapServiceManager.getInstance() }
    private val activityProvider: Lazy<PopupManager> = lazy { PopupManager.getInstance() }
    private val lifecycleProvider: Lazy<ServiceProxy> = lazy { ServiceProxy.getInstance() }
    /**
     * Shared by the login functions: addListener, isLoggedIn and addLoginListener all go through
     * this one holder.
     */
    private val listenerProvider: Lazy<UserInfoProvider> = lazy { UserInfoProvider.getInstance() }
    private val requestEnv: Lazy<ServiceUrlProvider> = lazy { ServiceUrlProvider.getInstance() }
    private val permissionProvider: Lazy<ConfigManager> = lazy { ConfigManager.getInstance() }

    /**
     * Each getter unwraps its lazy holder, so calling one is what triggers the first getInstance.
     */
    private fun getContextProvider(): AppContextProvider {
      return contextProvider.value
    }

    private fun getActivityChecker(): ActivityService {
      return activityChecker.value
    }

    private fun getToastManager(): ToastManager {
      return toastManager.value
    }

    private fun getDialogProvider(): DialogManager {
      return dialogProvider.value
    }

    private fun getErrorReporter(): Logger2 {
      return errorReporter.value
    }

    private fun getMessageProvider(): TtsPlayer {
      return messageProvider.value
    }

    private fun getAnalyticsTracker(): EventTracker {
      return analyticsTracker.value
    }

    private fun getBroadOrderProvider(): BroadOrderService {
      return broadOrderProvider.value
    }

    private fun getLocationService(): AppContext {
      return locationService.value
    }

    private fun getNavigationProvider(): OrderEventDispatcher {
      return navigationProvider.value
    }

    private fun getWebProvider(): WebNavigator {
      return webProvider.value
    }

    private fun getConfigStore(): PreferenceProvider {
      return configStore.value
    }

    private fun getMapProvider(): MapServiceManager {
      return mapProvider.value
    }

    private fun getActivityProvider(): PopupManager {
      return activityProvider.value
    }

    private fun getLifecycleProvider(): ServiceProxy {
      return lifecycleProvider.value
    }

    private fun getListenerProvider(): UserInfoProvider {
      return listenerProvider.value
    }

    private fun getRequestEnv(): ServiceUrlProvider {
      return requestEnv.value
    }

    private fun getPermissionProvider(): ConfigManager {
      return permissionProvider.value
    }

    fun showDialogFragment(context: Context?, dialogInfo: DialogServiceProvider.DialogInfo, dialog: DialogFragment): DialogFragment? {
      return getDialogProvider().show(context, dialogInfo, dialog)
    }

    /**
     * The DialogManager.show overload is chosen at compile time from the declared type of the
     * third parameter.
     */
    @JvmStatic
    fun showDialogWithCallback(context: Context?, dialogInfo: DialogServiceProvider.DialogInfo, clickListener: DialogServiceProvider.DialogClickListener?): DialogFragment? {
      return getDialogProvider().show(context, dialogInfo, clickListener)
    }

    @JvmStatic
    @JvmOverloads
    fun showDialogWithListener(context: Context?, dialogInfo: DialogServiceProvider.DialogInfo, callback: DialogServiceProvider.DialogCallback<Any>? = null): DialogFragment? {
      // @JvmOverloads gives Java a two-argument form that passes a null callback; the declared
      // DialogCallback type keeps the call on that show overload even when the value is null.
      return getDialogProvider().show(context, dialogInfo, callback)
    }

    fun openUrl(context: Context, url: String) {
      getWebProvider().openUrl(context, url)
    }

    fun startMapFragment(fragment: Fragment, requestCode: Int, title: String?, location: LocationServiceProvider.LatLng2?, distanceFilter: MapServiceProvider.DistanceChecker?) {
      // The map service takes a LatLng, so a given LatLng2 is copied field by field; a null
      // location stays null instead of being converted.
      getMapProvider().startPoiSearch(fragment, requestCode, title, location?.let { LocationServiceProvider.LatLng(it.lat, it.lng) }, distanceFilter)
    }

    fun parsePoi(intent: Intent): MapServiceProvider.Poi? {
      return getMapProvider().parsePoi(intent)
    }

    @JvmStatic
    fun openActivity(activity: Activity) {
      // Opens the mode settings through the popup manager's dialog for the given activity, not by
      // starting a new Activity.
      getActivityProvider().showModeSettingsDialog(activity)
    }

    /**
     * Java callers that omit type get the overload that passes 0.
     */
    @JvmStatic
    @JvmOverloads
    fun codeOf(msg: Any, type: Int = 0): Int {
      // Any message object is turned into text with toString before being spoken, and the TTS
      // player's return value is passed straight back.
      return getMessageProvider().speak(msg.toString(), type)
    }

    /**
     * The text goes to ToastManager.show. logCode sends an Int to the same manager.
     */
    @JvmStatic
    fun logDebug(msg: String) {
      getToastManager().show(msg)
    }

    fun trackEvent(eventId: String, map: Map<String, Any?>? = null) {
      getAnalyticsTracker().trackEvent(eventId, map)
    }

    /**
     * The one-argument form passes a null Throwable, so a report can carry just a message.
     */
    @JvmStatic
    @JvmOverloads
    fun logError(msg: String?, e: Throwable? = null) {
      // A null message becomes an empty string, so the error reporter never receives null text.
      getErrorReporter().error(msg ?: "", e)
    }

    @JvmStatic
    fun getAppContext(): Context {
      return getContextProvider().appContext
    }

    @JvmStatic
    fun getFragmentActivity(): FragmentActivity? {
      return getContextProvider().fragmentActivity
    }

    @JvmStatic
    fun addListener(listener: LoginManager.LoginListener) {
      getListenerProvider().addLoginListener(listener)
    }

    @JvmStatic
    fun checkActivity(activity: Activity?): Boolean {
      // The decision, including what happens for a null activity, is left to the activity service.
      return getActivityChecker().canShowIn(activity)
    }

    @JvmStatic
    fun dismissDialogs() {
      getDialogProvider().dismissDialogs()
    }

    @JvmStatic
    fun getDialogConfig(): DialogServiceProvider.DialogConfig? {
      return getDialogProvider().dialogConfig
    }

    @JvmStatic
    fun logCode(textRes: Int) {
      getToastManager().show(textRes)
    }

    @JvmStatic
    fun getConfig(configName: String): PreferenceStore.PreferenceValue? {
      // The preference store decides what comes back; a missing preference can surface as null
      // here.
      return getConfigStore().getPreference(configName)
    }

    @JvmStatic
    fun trackPageView(pageType: String) {
      // The page type is sent to the error reporter's info log rather than to the analytics
      // tracker.
      getErrorReporter().info(pageType)
    }

    @JvmStatic
    fun stopSession() {
      getNavigationProvider().reset()
    }

    @JvmStatic
    fun setBroadOrderMode(state: Int) {
      getBroadOrderProvider().setOrderState(state)
    }

    @JvmStatic
    fun getLocation(): LocationServiceProvider.LocationInfo? {
      return getLocationService().location
    }

    fun getLocationData(): LocationServiceProvider.LatLng2? {
      return getLocationService().latLng
    }

    @JvmStatic
    fun resetMap() {
      getLifecycleProvider().reset()
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = getListenerProvider().isLoggedIn

    /** The sign-in result: told at once when signed in, else at the next sign-in or sign-out. */
    @JvmStatic
    fun addLoginListener(callback: LoginStateProvider.Callback) {
      // When the user is already signed in, the callback fires synchronously and no listener is
      // registered.
      if (isLoggedIn()) {
        callback.onSuccess(LoginStateProvider.Result())
        return
      }
      getListenerProvider().addLoginStateListener(object : LoginManager.LoginStateListener {
        override fun onLoginStateChanged(isLogin: Boolean) {
          // Removing itself before calling back makes the listener one-shot, so the callback fires
          // for the first state change only.
          getListenerProvider().removeLoginStateListener(this)
          // Each callback gets a new empty Result; success or failure is signalled only by which
          // method is called.
          if (isLogin) callback.onSuccess(LoginStateProvider.Result()) else callback.onFailure(LoginStateProvider.Result())
        }
      })
    }

    @JvmStatic
    fun topActivity(): FragmentActivity? = getContextProvider().topActivity

    /**
     * A non-static alias of getAppContext, so it resolves the same context provider.
     */
    fun appContext(): Context = getAppContext()

    /** Speaks the text; returns the play id. */
    @JvmStatic
    @JvmOverloads
    fun speak(msg: String?, type: Int = 0): Int = if (msg.isNullOrBlank()) -1 else codeOf(msg, type)

    @JvmStatic
    fun playTts(msg: String?, type: Int): Int = speak(msg, type)

    @JvmStatic
    fun codeOfWithDefault(msg: String?, type: Int): Int = speak(msg, type)

    @JvmStatic
    fun showDialog(context: Context?, dialogInfo: DialogServiceProvider.DialogInfo): DialogFragment? =
      showDialogWithCallback(context, dialogInfo, null)

    fun parse(intent: Intent): MapServiceProvider.Poi? = parsePoi(intent)

    @JvmStatic
    fun showLoadingDialog() {
      // The anchor is whatever topActivity returns at call time, which may be null; the remaining
      // arguments are fixed as written.
      getDialogProvider().showLoading(topActivity(), null, false, 20L, null)
    }
  }
}
