package com.didi.sdk.foundation.hybrid.view;

import java.util.LinkedHashMap;
import java.util.Map;

/** The load times pages report for themselves (url to ms). */
public class PageTimeRecorder {

    private final Map<String, Long> loads = new LinkedHashMap<>();

    public synchronized void recordPageLoad(String url, long loadTime) {
        loads.put(url, loadTime);
    }

    /** A load time as the page sends it: a decimal string of ms. */
    public void recordPageLoad(String url, String loadTime) {
        recordPageLoad(url, (long) Double.parseDouble(loadTime));
    }

    public synchronized Long getPageLoad(String url) {
        return loads.get(url);
    }
}
