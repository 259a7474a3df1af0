package com.zenvinia.driver.util;

import android.app.Activity;

/** Whether an activity can still show things. */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** Null, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
