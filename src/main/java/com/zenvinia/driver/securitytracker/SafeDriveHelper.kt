/*
 * Ties a security tracker's lifecycle to driver login, car status, order and location events.
 * Broadcasts and car-status callbacks funnel into startTracking and stopTracking, and order
 * broadcasts open and close journeys. While tracking, each location fix is converted and forwarded
 * to the tracker. Shared state is the initialized flag and the set of active journey ids. The
 * tracker is only initialised once a driver is logged in; otherwise init returns early and the
 * login_success broadcast retries it.
 */
package com.zenvinia.driver.securitytracker

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.didi.sdk.business.api.a_2
import com.didi.sdk.tools.utils.a
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.f
import com.didichuxing.bigdata.dp.locsdk.h
import com.didichuxing.tracklib.ISecurityTracker
import com.didichuxing.tracklib.SecurityTracker
import com.didichuxing.tracklib.b.c_2
import com.didichuxing.tracklib.d
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.audiorecorder.utils.AudioRecorderUtils
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.location.LocationManager
import com.zenvinia.driver.pages.homepage.MainActivity
import com.zenvinia.driver.pages.orderflow.OrderFlowManager
import com.zenvinia.driver.passport.DriverInfoStorage
import com.zenvinia.driver.passport.LoginManager
import com.zenvinia.driver.util.TimeUtil

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object SafeDriveHelper : BroadcastReceiver(), f, CarStatusManager.CarStatusListener {
    /**
     * Set once the tracker has been initialised for a logged-in driver and cleared on logout, so
     * the next login broadcast initialises it again.
     */
    private var initialized = false

    private val tracker: ISecurityTracker = SecurityTracker.getInstance()
    /**
     * Holds the journey ids started here, backed by a ConcurrentHashMap so that calls from
     * different threads can add and remove safely. stopJourney consults it, so a finish or cancel
     * for an order not started here sends no stop event.
     */
    private val activeJourneyIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /**
     * An object's init block runs on first access, so these registrations happen before init()
     * runs its own body.
     */
    init {
        // Register for login, car status and order broadcasts.
        {
            val lbm = LocalBroadcastManager.getInstance(DriverApplication.getInstance())
            lbm.registerReceiver(this, IntentFilter().apply {
                addAction("didi.intent.action.login_success")
                addAction("didi.intent.action.loginOut_success")

                addAction("action_start_off_success")
                addAction("action_car_status_off")

                addAction("action_order_status_changed")
                addAction("action_order_canceled_by_driver")
                addAction("action_order_cancel_by_passenger")
                addAction("action_order_finish_success")
                addAction("action_order_status_error")
            })
        }.a()
        CarStatusManager.getInstance().addListener(this)
        // Each time a MainActivity is created, this object is added again as a car-status
        // listener.
        DriverApplication.getInstance().registerActivityLifecycleCallbacks(object : a_2() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainActivity) {
                    CarStatusManager.getInstance().addListener(this@SafeDriveHelper)
                }
            }
        })
    }

    fun init(context: Application) {
        initTracker(context)
    }

    private fun initTracker(context: Application) {
        if (initialized) {
            return
        }
        // This returns without setting the flag, so a later login_success broadcast can still
        // initialise the tracker.
        if (!LoginManager.isLoggedIn()) {
            return
        }
        initialized = true
        val trackerContext = DriverTrackerContext()
        val config = d()
        val passport = DriverInfoStorage.getInstance()
        config.a(c_2.a(passport.getDriverId()))
        tracker.init(context, trackerContext, config)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "didi.intent.action.login_success" -> {
                initTracker(DriverApplication.getInstance())
            }
            "didi.intent.action.loginOut_success" -> {
                initialized = false
                stopTracking()
            }
            "action_start_off_success" -> {
                onStartOff(true)
            }
            "action_car_status_off" -> {
                onCarStatusOff(true)
            }
            "action_order_status_changed" -> {
                val order = OrderFlowManager.getCurrentOrder() ?: return
                // Only status 1 starts tracking and a journey; any other status change is ignored
                // here.
                if (order.mStatus == 1) {
                    startTracking()
                    startJourney(order.mOrderId)
                }

            }
            "action_order_canceled_by_driver", "action_order_cancel_by_passenger", "action_order_finish_success", "action_order_status_error" -> {
                // An end-of-order broadcast without a params_oid extra changes nothing, and
                // tracking is not stopped for it.
                val oid = intent?.getStringExtra("params_oid")
                if (!TextUtils.isEmpty(oid)) {
                    stopJourney(oid!!)
                    stopTracking()
                }
            }
        }
    }

    private fun startTracking() {
        // The isTracking check keeps the tracker from being started, and the location listener
        // from being added, a second time when several start-off or order events arrive.
        if (!tracker.isTracking) {
            tracker.start()
            LocationManager.getInstance().addListener(this)
        }
    }

    private fun stopTracking() {
        if (tracker.isTracking) {
            val carManager = CarStatusManager.getInstance()
            // While the car is online, tracking keeps running after a journey or logout; a later
            // car-status-off event is what stops it.
            if (!carManager.isOnline()) {
                tracker.stop()
                LocationManager.getInstance().removeListener(this)
            }
        }
    }

    private fun startJourney(journeyId: String) {
        // Timestamps come from whole seconds multiplied by 1000, so they are in milliseconds at
        // second precision; for example, 42 s becomes 42000 ms.
        tracker.onJourneyStart(journeyId, TimeUtil.currentTimeSeconds() * 1000)
        activeJourneyIds.add(journeyId)
    }

    private fun stopJourney(journeyId: String) {
        if (activeJourneyIds.contains(journeyId)) {
            tracker.onJourneyStop(journeyId, TimeUtil.currentTimeSeconds() * 1000)
            activeJourneyIds.remove(journeyId)
        }
    }

    override fun a(code: Int, info: h?) {
    }

    /**
     * This receives fixes only while registered by startTracking; null fixes are dropped before
     * conversion.
     */
    override fun a(location: DIDILocation?) {
        if (location == null) {
            return
        }
        tracker.onLocationUpdate(LocationConverter.convert(location))
    }

    /**
     * An off event while audio is recording leaves tracking running; the broadcast path reaches
     * this same check by passing true.
     */
    override fun onCarStatusOff(b: Boolean) {
        if (b) {
            if (!AudioRecorderUtils.isRecording()) {
                stopTracking()
            }
        }
    }

    /**
     * Only a true flag starts tracking, and startTracking itself ignores repeats.
     */
    override fun onStartOff(b: Boolean) {
        if (b) {
            startTracking()
        }
    }

    override fun a(name: String?, status: Int, description: String?) {
    }
}
