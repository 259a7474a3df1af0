// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** Holds the page that answers the one-key report button on the navigation map. */
public final class OneKeyReport {
    private static OneKeyReportListener listener;

    private OneKeyReport() {
    }

    public static void setListener(OneKeyReportListener l) {
        listener = l;
    }

    public static OneKeyReportListener getListener() {
        return listener;
    }
}
