/*
 * Starts the security tracker once a driver is logged in, and acts as the tracker's context object
 * that supplies credentials, driver identity and the coordinate system. The object registers
 * itself with PassportManager when first accessed, so a later login broadcast reaches onReceive
 * and retries the start. startTracker does nothing until login is reported, then sets its flag
 * before calling init. The driver id, token and coordinate getters read DriverInfoStorage and
 * LocationService on each call rather than caching.
 */
package com.zenvinia.driver.securitytracker

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.didichuxing.foundation.util.a_2
import com.didichuxing.tracklib.AppSource
import com.didichuxing.tracklib.Country
import com.didichuxing.tracklib.GPSCoordinate
import com.didichuxing.tracklib.ISecurityTracker
import com.didichuxing.tracklib.ITrackerContext
import com.didichuxing.tracklib.SecurityTracker
import com.didichuxing.tracklib.b_2
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.location.LocationService
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.passport.DriverInfoStorage
import com.zenvinia.driver.passport.PassportManager
import com.zenvinia.driver.push.protobuf.CoordinateType

object SecurityTrackerHelper: BroadcastReceiver(), ITrackerContext, CarStatusManager.Listener {

    private val securityTracker: ISecurityTracker = SecurityTracker.getInstance()
    /**
     * Set once the tracker starts and never cleared here, so startTracker's body runs at most once
     * per process.
     */
    private var initialized = false

    init {
        // Runs on first access to the object, so the receiver is in place before any login
        // broadcast arrives.
        PassportManager.registerReceiver(this)
    }

    fun init(context: Application) {
        startTracker(context)
    }

    private fun startTracker(context: Application) {
        // If this is called before login, it returns without setting the flag, leaving the login
        // broadcast free to start the tracker later.
        if (initialized || !PassportManager.isLogin()) return

        // Set before init, so a repeated login broadcast or call to init returns early.
        initialized = true

        val initParams = b_2()
        val driverInfo = DriverInfoStorage.getInstance()

        initParams.a(a_2.a(driverInfo.getUid()))

        securityTracker.init(context, this, initParams)
    }

    override fun onDriverStatusChanged(online: Boolean) {

    }

    override fun onWorkStatusChanged(working: Boolean) {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only the login-success action is handled; any other action, or a null intent, has no
        // effect.
        when(intent?.action) {
            "didi.intent.action.login_success" -> {
                startTracker(DriverApplication.getInstance())
            }
        }
    }

    override fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    override fun getAppSecret(): String {
        return "YOUR_APP_SECRET"
    }

    override fun getAppSource(): AppSource {
        return AppSource.DIDI_DRIVER
    }

    override fun getBizType(): Int {
        return 430
    }

    override fun getDriverId(): String? {
        val driverInfo = DriverInfoStorage.getInstance()
        return driverInfo.getDriverId()
    }

    override fun getToken(): String? {
        val driverInfo = DriverInfoStorage.getInstance()
        return driverInfo.getToken()
    }

    override fun getCountry(): Country? {
        return Country.CHINA
    }

    override fun getDataSourceType(): Int {
        return 1
    }

    override fun getGPSCoordinate(): GPSCoordinate {
        val locationService = LocationService.getInstance()

        // Any coordinate type other than these three falls back to WGS84.
        return when(locationService.getCoordinateType()) {
            CoordinateType.BD_09 -> GPSCoordinate.BD09
            CoordinateType.GCJ_02 -> GPSCoordinate.GCJ02
            CoordinateType.WGS_84 -> GPSCoordinate.WGS84
            else -> GPSCoordinate.WGS84
        }
    }
}
