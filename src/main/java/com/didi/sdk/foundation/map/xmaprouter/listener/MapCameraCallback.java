package com.didi.sdk.foundation.map.xmaprouter.listener;

/** Told when the data asked for a camera position has come: the reply as received. */
public interface MapCameraCallback {
    void onHotMapLoaded(String response);
}
