package com.didi.sdk.business.api;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Whether the phone is in a call (ringing or off the hook). */
public final class CallStateProvider {
    private static final CallStateProvider INSTANCE = new CallStateProvider();

    public static CallStateProvider getInstance() {
        return INSTANCE;
    }

    private CallStateProvider() {
    }

    public boolean isInCall() {
        Context c = AppContextProvider.getInstance().getContext();
        TelephonyManager tm = c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        try {
            return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }
}
