// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base.service;

import android.content.Context;

import com.didichuxing.map.maprouter.sdk.base.IMapRouter;

/** Makes the trip map view of a business line. */
public interface MapRouterService {
    IMapRouter.RouterView createRouterView(Context context);
}
