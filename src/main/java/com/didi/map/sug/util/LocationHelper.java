/*
 * Wraps the location manager singleton: startLocating registers a listener for periodic updates,
 * stopLocating unregisters it, and getLastLocation reads the last known fix that searchPoi uses.
 * Each method fetches the manager from the context and does nothing, or returns null, when none is
 * available.
 */
package com.didi.map.sug.util;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationHelper {
    
    /**
     * 开始定位
     */
    public static void startLocating(final Context context, DIDILocationUpdateOption.IntervalMode mode, DIDILocationListener locListener) {
        DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
        if (didiLocationManager != null) {
            // The default option is given a module key and the requested interval before it is
            // used for the request.
            DIDILocationUpdateOption locUpdateOption = didiLocationManager.getDefaultLocationUpdateOption();
            locUpdateOption.setModuleKey("com.didichuxing.map.maprouter.sdk");
            locUpdateOption.setInterval(mode);
            // Removing the listener before requesting updates means a repeated start with a new
            // mode re-registers the same listener with that mode.
            didiLocationManager.removeLocationUpdates(locListener);
            didiLocationManager.requestLocationUpdates(locListener, locUpdateOption);
        }
    }
    
    /**
     * 停止定位
     */
    public static void stopLocating(Context context, DIDILocationListener locListener) {
        DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
        if (didiLocationManager != null) {
            didiLocationManager.removeLocationUpdates(locListener);
        }
    }
    
    /**
     * Returns null when the manager is unavailable; otherwise the manager's last fix, which may
     * itself be null.
     */
    public static DIDILocation getLastLocation(Context context) {
        DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
        return didiLocationManager != null ? didiLocationManager.getLastKnownLocation() : null;
    }
}
