// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** Navigation to the passenger's destination. */
public interface ServingNaviCallback extends NaviCallback {
    void onRouteSelected(NaviRoute naviRoute, boolean selected);

    void onRouteChanged(NaviRoute naviRoute);
}
