/*
 * Keeps the latest accelerometer, rotation-vector and pressure readings in volatile fields that
 * any thread may read without locking. start registers the single instance for each of those
 * sensors the device has, and stop unregisters it. The started flag, changed only under the object
 * lock, makes repeated calls do nothing. onSensorChanged overwrites the fields of the sensor that
 * reported and converts the rotation vector to angles in degrees.
 */
package com.didi.sdk.foundation.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.didi.sdk.business.api.AppContextProvider

/**
 * The latest readings of the device's motion sensors (acceleration, orientation) and air pressure,
 * listened to between [start] and [stop]. Values stay 0 without the sensor.
 */
class SensorDataManager private constructor() : SensorEventListener {
    @Volatile var accelerationX = 0f; private set
    @Volatile var accelerationY = 0f; private set
    @Volatile var accelerationZ = 0f; private set
    @Volatile var yaw = 0f; private set
    @Volatile var pitch = 0f; private set
    @Volatile var roll = 0f; private set
    @Volatile var airPressure = 0f; private set
    private var started = false

    companion object {
        private val INSTANCE = SensorDataManager()

        @JvmStatic
        fun getInstance(): SensorDataManager = INSTANCE
    }

    private fun sensorManager(): SensorManager? =
        AppContextProvider.getInstance().context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    @Synchronized
    fun start() {
        if (started) return
        // Without a context or sensor service, started stays false, so a later start can try
        // again.
        val sm = sensorManager() ?: return
        started = true
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE)) {
            sm.getDefaultSensor(type)?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        }
    }

    @Synchronized
    fun stop() {
        if (!started) return
        started = false
        // Unregisters this listener from every sensor it was registered for.
        sensorManager()?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // Values are in m/s² and include gravity, so a device lying flat reads about 9.8
                // on Z.
                accelerationX = event.values[0]; accelerationY = event.values[1]; accelerationZ = event.values[2]
            }
            Sensor.TYPE_ROTATION_VECTOR -> {
                // getOrientation writes azimuth, pitch and roll in radians; for example, π/2
                // becomes 90 degrees below.
                val m = FloatArray(9)
                val o = FloatArray(3)
                SensorManager.getRotationMatrixFromVector(m, event.values)
                SensorManager.getOrientation(m, o)
                yaw = Math.toDegrees(o[0].toDouble()).toFloat()
                pitch = Math.toDegrees(o[1].toDouble()).toFloat()
                roll = Math.toDegrees(o[2].toDouble()).toFloat()
            }
            Sensor.TYPE_PRESSURE -> airPressure = event.values[0]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
