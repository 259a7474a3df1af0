// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

public interface NaviStopCallback {
    void onFinish();
}
