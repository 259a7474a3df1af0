// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** What the navigator tells the app while it navigates. */
public interface NaviCallback extends RoutePointProvider {
    void onStartNaviSuccess();

    void onStopNavi();

    void onPlayTts(String msg);

    /** Metres left to the end point. */
    void onRemainDistance(int remainDistance);

    boolean useMultiRoute();
}
