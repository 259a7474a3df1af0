// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import java.util.List;

/** Gives the router the ends of a route, and routes planned elsewhere (null when none). */
public interface RoutePointProvider {
    RoutePoint getStartPoint();

    RoutePoint getEndPoint();

    List<NaviRoute> getRoutes();
}
