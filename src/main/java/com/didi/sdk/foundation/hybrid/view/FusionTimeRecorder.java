package com.didi.sdk.foundation.hybrid.view;

import android.os.SystemClock;

/** Times a web page's opening: container start, URL load start, load end (ms since start). */
public class FusionTimeRecorder {

    private final String url;
    private final int offlineState;
    private long startAt = -1;
    private long loadStartAt = -1;
    private long loadUrlAt = -1;

    public FusionTimeRecorder(String url, int offlineState) {
        this.url = url;
        this.offlineState = offlineState;
    }

    public void start() {
        startAt = SystemClock.elapsedRealtime();
    }

    public void recordStart() {
        start();
    }

    public void markLoadStart() {
        loadStartAt = SystemClock.elapsedRealtime();
    }

    public void recordLoadUrl() {
        loadUrlAt = SystemClock.elapsedRealtime();
    }

    public String getUrl() {
        return url;
    }

    public int getOfflineState() {
        return offlineState;
    }

    /** Time from the container's start to the URL load, or -1. */
    public long getLoadDelay() {
        return startAt < 0 || loadStartAt < 0 ? -1 : loadStartAt - startAt;
    }

    public long getLoadUrlAt() {
        return loadUrlAt;
    }
}
