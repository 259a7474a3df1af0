// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** Navigation to the pick-up point. */
public interface PickupNaviCallback extends NaviCallback {
    /** The driver reached the pick-up point (msg: the navigator's arrival data). */
    void onAutoArrival(String msg);
}
