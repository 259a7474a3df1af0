// Stand-in for the Omega analytics SDK's utilities (com.didichuxing.omega.sdk.common.utils
// .CommonUtil), which the tree lacks.
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

public final class CommonUtil {

    private CommonUtil() {
    }

    /** The throwable's stack trace, causes included, as text. */
    public static String getTraceInfo(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }
}
