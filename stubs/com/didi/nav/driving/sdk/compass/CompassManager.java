// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/** The device heading from the rotation-vector sensor, handed to the registered listeners. */
public final class CompassManager implements SensorEventListener {
    private static CompassManager instance;
    private final SensorManager sensorManager;
    private final CopyOnWriteArrayList<CompassListener> listeners = new CopyOnWriteArrayList<>();
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    private CompassManager(Context context) {
        sensorManager = context == null ? null : (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized CompassManager getInstance(Context context) {
        if (instance == null) {
            instance = new CompassManager(context);
        }
        return instance;
    }

    public void register(CompassListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1 && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void unregister(CompassListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void release() {
        listeners.clear();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        for (CompassListener l : listeners) {
            l.onCompassChanged(azimuth, 0f, 0f);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
