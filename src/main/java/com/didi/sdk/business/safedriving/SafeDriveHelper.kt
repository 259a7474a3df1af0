/*
 * Feeds a security tracker for the logged-in driver. The tracker is initialized once per login,
 * started when the driver goes online or an order becomes serving, and given converted location
 * updates. Order broadcasts open and close one journey per order id, kept in journeyOrderIds so an
 * order is not started twice. Stopping is gated: an order ending stops tracking only while
 * offline, and going offline stops it only when no order is serving. Listeners are registered in
 * the object's initializer, so they take effect on first access to the object.
 */
package com.didi.sdk.business.safedriving

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.ConfigService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationServiceProvider
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.tracklib.ISecurityTracker
import com.didichuxing.tracklib.SecurityTracker
import com.didichuxing.tracklib.TrackerConfig
import com.didichuxing.tracklib.util.TrackerExtras

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object SafeDriveHelper : BroadcastReceiver(), OnlineStateServiceProvider.ExclusiveListener,
    OnlineStateServiceProvider.OnlineStateListener, LoginManager.LoginStateListener,
    LocationServiceProvider.LocationListener {

    private var trackerInitialized = false
    private val tracker: ISecurityTracker = SecurityTracker.getInstance()
    /**
     * Thread-safe set of order ids with an open journey; it guards against starting or stopping
     * the same journey twice.
     */
    private val journeyOrderIds: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())


    init {
        // Listen for order lifecycle broadcasts
        ThreadUtils.repostMain {
            // Registration is posted to the main thread, so broadcasts are only received after
            // that post runs.
            SafeBroadcastRegistrar.registerActions(
                this@SafeDriveHelper, listOf(
                    "action_order_status_changed",
                    "action_order_canceled_by_driver",
                    "action_order_cancel_by_passenger",
                    "action_order_finish_success",
                    "action_order_status_error"
                )
            )
        }
        OnlineStateService.getInstance().addListener(this)
        DriverInfoService.getInstance().addLoginStateListener(this)
    }

    fun init(context: Application) {
        initTracker(context)
    }

    /** Stops tracking and every journey. */
    fun release() {
        // Copies the ids first because stopJourney removes them from the set during the loop.
        journeyOrderIds.toList().forEach { stopJourney(it) }
        if (tracker.isTracking) {
            tracker.stop()
            AppContext.getInstance().removeListener(this)
        }
    }

    private fun initTracker(context: Application) {
        // Initializes only once, and only when logged in; otherwise onLoginStateChanged retries
        // after login.
        if (!trackerInitialized) {
            if (DriverInfoService.getInstance().isLogin) {
                trackerInitialized = true
                tracker.init(context, SafeDriveTrackerContext(), TrackerConfig().apply {
                    setExtra(TrackerExtras.fromUid(DriverInfoService.getInstance().uid))
                })
            }
        }
    }

    override fun onLoginStateChanged(isLogin: Boolean) {
        if (isLogin) {
            initTracker(ContextProviderService.getInstance().app)
        } else {
            // Resetting the flag lets the next login initialize the tracker again with the new
            // uid.
            trackerInitialized = false
            stopTracking()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "action_order_status_changed" -> {
                // Only a serving current order starts tracking and its journey; repeated status
                // broadcasts for the same order are ignored by startJourney.
                OrderServingService.getInstance().orderCache.currentOrder?.also { order ->
                    if (order.isServing) {
                        startTracking()
                        startJourney(order.orderId())
                    }
                }
            }
            "action_order_canceled_by_driver",
            "action_order_cancel_by_passenger",
            "action_order_status_error",
            "action_order_finish_success" -> {
                // Broadcasts without an order id extra are ignored entirely.
                intent?.getStringExtra("params_oid")?.also {
                    stopJourney(it)
                    stopTracking()
                }
            }
        }
    }

    private fun startTracking() {
        if (!tracker.isTracking) {
            tracker.start()
            AppContext.getInstance().addListener(this)
        }
    }

    private fun stopTracking() {
        if (tracker.isTracking) {
            // Tracking stays on while the driver is online, so an ended order alone does not stop
            // it.
            if (!OnlineStateService.getInstance().isOnline) {
                tracker.stop()
                AppContext.getInstance().removeListener(this)
            }
        }
    }

    private fun startJourney(orderId: String) {
        if (journeyOrderIds.contains(orderId)) return
        val config = ConfigService.getInstance().serverConfig
        // The configured interval is in seconds and is passed in milliseconds, so 5 becomes 5000.
        tracker.onJourneyStart(orderId, config.intervalSeconds * 1000)
        journeyOrderIds.add(orderId)
    }

    private fun stopJourney(orderId: String) {
        if (journeyOrderIds.contains(orderId)) {
            val config = ConfigService.getInstance().serverConfig
            tracker.onJourneyStop(orderId, config.intervalSeconds * 1000)
            journeyOrderIds.remove(orderId)
        }
    }

    override fun onOnline(success: Boolean, extra: Bundle?) {
        // Calling this again is harmless: startTracking does nothing if the tracker is already
        // running.
        startTracking()
    }

    override fun onOffline(success: Boolean, extra: Bundle?) {
        // Tracking goes on while an order is still being served.
        if (!OrderServingService.getInstance().isOrderServing) {
            stopTracking()
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    override fun onLocationChanged(location: LocationServiceProvider.LocationInfo?) {
        // Null locations are dropped; others are converted to the tracker's format before
        // forwarding.
        location?.also {
            tracker.onLocationUpdate(LocationConverter.convert(it))
        }
    }

    override fun onLocationError(code: Int, error: LocationServiceProvider.LocateError?) {
    }

}
