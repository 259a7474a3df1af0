package com.didi.sdk.foundation.map.xmaprouter.listener;

import com.didi.sdk.foundation.map.xmaprouter.data.CameraChangeInfo;

/** Hears the hot map's camera settle; the callback takes the data loaded for it. */
public interface MapCameraListener {
    void onCameraChanged(CameraChangeInfo info, MapCameraCallback callback);
}
