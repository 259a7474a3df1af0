package com.didi.sdk.business.api;

/** The driver's analytics session (bridge.TrackerServiceImpl): started at sign-in, stopped at sign-out. */
public interface TrackerService {
    void start();

    void stop();
}
