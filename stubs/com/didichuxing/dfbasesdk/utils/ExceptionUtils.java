// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

/** Reports a caught exception to the log. */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void handle(Throwable t) {
        Log.w("dfbasesdk", "caught", t);
    }
}
