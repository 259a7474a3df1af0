// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** Process-wide router settings. */
public final class MapRouterConfig {
    /** The order being served, which the router's requests carry. */
    public static String orderId;

    private MapRouterConfig() {
    }
}
