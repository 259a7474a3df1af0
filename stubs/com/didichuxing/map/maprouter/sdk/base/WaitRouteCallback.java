// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

/** A route shown while waiting (no navigation). */
public interface WaitRouteCallback extends RoutePointProvider {
}
