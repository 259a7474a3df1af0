// Stand-in for the map SDK's cutout callback (com.didi.map.sdk.fullscreen), which the tree lacks.
package com.didi.map.sdk.fullscreen.callback;

public interface CutoutCallback {
    void onResult(boolean isCutout);
}
