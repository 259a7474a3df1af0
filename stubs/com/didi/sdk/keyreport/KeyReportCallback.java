// Stand-in for the maker's road-report SDK (com.didi.sdk.keyreport), which the tree lacks.
package com.didi.sdk.keyreport;

/** Hears the report page open and close. */
public interface KeyReportCallback {
    void onReportClosed();

    void onReportOpened();
}
