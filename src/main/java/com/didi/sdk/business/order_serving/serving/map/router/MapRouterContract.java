/*
 * Joins the component view type with the map router view type.
 */
package com.didi.sdk.business.order_serving.serving.map.router;

import com.didi.sdk.business.view.base.BaseView2;
import com.didichuxing.map.maprouter.sdk.base.IMapRouter;

public interface MapRouterContract extends BaseView2, IMapRouter.RouterView {
}
