package com.didi.sdk.business.api;

import android.view.MotionEvent;

/** The touch reporter under the method names some callers use. */
public final class ReportTracker {
    private ReportTracker() {
    }

    public interface Reporter extends SecurityReport.Reporter {
        default void recordTouch(MotionEvent event) { onTouchEvent(event); }
        default void report() { stop(); }
        /** Sends what was recorded, for the order (session) the touches were on. */
        default void report(String orderId) { stop(orderId); }
        default void flush() { stop(); }
    }
}
