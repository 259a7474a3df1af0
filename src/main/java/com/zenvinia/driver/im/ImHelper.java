package com.zenvinia.driver.im;

import android.app.Activity;

import com.didi.sdk.business.api.IMService;
import com.didi.sdk.foundation.im.IMUnreadCenter;

/** The chat a web page shows: its session (business line, passenger) and opening it. */
public final class ImHelper {
    private static int businessId;
    private static long passengerId;

    private ImHelper() {
    }

    public static void setSession(int business, long passenger) {
        businessId = business;
        passengerId = passenger;
    }

    public static boolean hasSession() {
        return passengerId != 0;
    }

    public static long getSessionId() {
        return IMUnreadCenter.sessionIdOf(businessId, passengerId);
    }

    /** Opens the page's chat; its unread count goes back to 0. False when there is none. */
    public static boolean openIm(Activity activity) {
        if (activity == null || !hasSession() || !IMService.getInstance().isImAvailable()) {
            return false;
        }
        IMService.getInstance().openSession(businessId, passengerId);
        IMUnreadCenter.getInstance().clear(getSessionId());
        return true;
    }

    /** The count as the title bar shows it: up to 99, then "99+". */
    public static String formatUnreadCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** The page closed: its chat is no longer shown. */
    public static void release() {
        businessId = 0;
        passengerId = 0;
    }
}
