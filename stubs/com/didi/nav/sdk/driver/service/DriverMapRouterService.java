// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.driver.service;

import android.content.Context;

import com.didichuxing.map.maprouter.sdk.base.IMapRouter;
import com.didichuxing.map.maprouter.sdk.base.MapRouterView;
import com.didichuxing.map.maprouter.sdk.base.service.MapRouterService;

/** The driver's trip map view. */
public class DriverMapRouterService implements MapRouterService {
    @Override
    public IMapRouter.RouterView createRouterView(Context context) {
        return new MapRouterView(context);
    }
}
