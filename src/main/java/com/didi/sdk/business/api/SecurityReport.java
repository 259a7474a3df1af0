package com.didi.sdk.business.api;

import android.view.MotionEvent;

/** Holds the reporter of touches on the grab button (anti-fraud). */
public final class SecurityReport {
    private SecurityReport() {
    }

    public interface Reporter {
        void start();

        void onTouchEvent(MotionEvent event);

        /** Stops recording and sends what was recorded. */
        void stop();

        /** The same, for the order the touches were on. */
        default void stop(String orderId) {
            stop();
        }
    }
}
