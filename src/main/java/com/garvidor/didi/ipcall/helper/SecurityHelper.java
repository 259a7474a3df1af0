package com.garvidor.didi.ipcall.helper;

import android.content.Context;

public final class SecurityHelper {
    /**
     * The result comes entirely from the safecollector call, and nothing else is checked here.
     */
    public static boolean isSecure(Context context) {
        return com.didichuxing.security.safecollector.j.B(context);
    }
}
