/*
 * Callback carrying the chosen route, which may be null.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import com.didi.sdk.business.orderselector.model.Route

interface OnRouteSelectListener {
    fun onRouteSelected(route: Route?)
}
