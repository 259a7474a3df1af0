package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/** Anti-fraud touch reports, as ServiceRegistry registers them (SecurityReportServiceImpl). */
public interface SecurityReportService {
    /** A new reporter for one button. */
    ReportTracker.Reporter getReporter();

    /** The registered service, or one whose reporters record nothing. */
    static SecurityReportService getInstance() {
        SecurityReportService s = ServiceLoader.load(SecurityReportService.class).get();
        return s != null ? s : () -> new ReportTracker.Reporter() {
            @Override public void start() {}
            @Override public void onTouchEvent(android.view.MotionEvent event) {}
            @Override public void stop() {}
        };
    }
}
