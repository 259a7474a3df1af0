package com.didi.map.sug.util;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.f;
import com.didichuxing.bigdata.dp.locsdk.g;

public class LocationHelper {
    
    /**
     * 开始定位
     */
    public static void startLocating(final Context context, DIDILocationUpdateOption.IntervalMode mode, f locListener) {
        // Nothing happens when no manager is available for the context.
        g didiLocationManager = g.a(context);
        if (didiLocationManager != null) {
            DIDILocationUpdateOption locUpdateOption = didiLocationManager.c();
            // The option gets this fixed tag and the caller's interval mode before the listener is
            // registered.
            locUpdateOption.a("com.didichuxing.map.maprouter.sdk");
            locUpdateOption.a(mode);
            // Same single-argument call that stopLocating makes, issued before registering with
            // the option.
            didiLocationManager.a(locListener);
            didiLocationManager.a(locListener, locUpdateOption);
        }
    }
    
    /**
     * 停止定位
     */
    public static void stopLocating(Context context, f locListener) {
        g didiLocationManager = g.a(context);
        if (didiLocationManager != null) {
            didiLocationManager.a(locListener);
        }
    }
    
    /**
     * Returns null when no manager is available; callers must check, as searchPoi does.
     */
    public static DIDILocation getLastLocation(Context context) {
        g didiLocationManager = g.a(context);
        return didiLocationManager != null ? didiLocationManager.b() : null;
    }
}
