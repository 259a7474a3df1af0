/*
 * Reads the network operator name through TelephonyManager, turning a null context, a missing
 * service or a null name into an empty string.
 */
package com.didichuxing.foundation.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The mobile operator's name, or "" without one. */
public final class CarrierUtil {
    private CarrierUtil() {
    }

    public static String getCarrierName(Context context) {
        if (context == null) {
            return "";
        }
        // getSystemService may give null, for example where no telephony service exists.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name == null ? "" : name;
    }
}
