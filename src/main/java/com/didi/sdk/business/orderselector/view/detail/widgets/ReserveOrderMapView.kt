/*
 * Wraps a map from MapServiceManager in a FrameLayout and draws the route for one or two reserve
 * orders. setOrders checks the count, stores the traffic flag and origin, then either draws the
 * single order or lets showRoutes pick a main and a secondary order. When no order is primary, the
 * route plan list is drawn as start, end and waypoints instead. The class is a LifecycleObserver:
 * its annotated methods pass lifecycle events to the map once it is added to a Lifecycle.
 */
package com.didi.sdk.business.orderselector.view.detail.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.orderselector.model.RouteOrder
import com.didi.sdk.foundation.tools.FragmentHelper

class ReserveOrderMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Stays null when createMapView returns null, and every map call below is guarded by ?. for
     * that case.
     */
    private var mapView: MapServiceProvider.MapProvider? = null
    /**
     * Keyed by orderId(). An order with a repeated id overwrites the earlier entry.
     */
    private val ordersById: MutableMap<String, RouteOrder> = LinkedHashMap()
    /**
     * Both this flag and originPoi are set by setOrders and read by every drawRoute call.
     */
    private var trafficEnabled: Boolean = false
    private var originPoi: MapServiceProvider.Poi? = null

    init {
        // Passes null attributes but keeps defStyleAttr. The three padding values are converted
        // from dp.
        MapServiceManager.getInstance().createMapView(context, null, defStyleAttr)?.let { map ->
            map.view?.let {
                addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
            map.setMapPadding(FragmentHelper.dpToPx(35),
                    FragmentHelper.dpToPx(20),
                    FragmentHelper.dpToPx(20))
            mapView = map
        }
    }

    /**
     * Only one or two orders are accepted. Any other count throws in debug builds and returns
     * without drawing in release. routes is used only when two orders are given and none of them
     * is primary.
     */
    fun setOrders(orders: Array<RouteOrder>,
                  routes: List<MapServiceProvider.RoutePlanData>,
                  enableTraffic: Boolean = false,
                  origin: MapServiceProvider.Poi? = null) {
        if (orders.isEmpty()) {
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalArgumentException("There should be at least one order.")
            }
            return
        } else if (orders.size > 2) {
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalArgumentException("There should be two orders at most.")
            }
            return
        }
        orders.forEach {
            ordersById[it.orderId()] = it
        }
        trafficEnabled = enableTraffic
        originPoi = origin
        // For example, one order draws its own route. Two orders go to showRoutes, which decides
        // between a main route and waypoints.
        if (orders.size == 1) {
            showRoute(orders[0])
        } else {
            showRoutes(orders, routes)
        }
    }

    /**
     * The other order's start and end are passed as a two-point list, or null when there is no
     * other order.
     */
    private fun showRoute(order: RouteOrder, other: RouteOrder? = null) {
        mapView?.let { map ->
            map.setOrderId(order.orderId())
            map.drawRoute(order.startPoi(),
                    order.endPoi(),
                    null,
                    other?.let{
                        listOf(it.startPoi(), it.endPoi())
                    },
                    originPoi,
                    trafficEnabled)
        }
    }

    /**
     * The last non-secondary order becomes main and the last secondary one becomes sub. Two
     * primary orders therefore draw only the second one, with no sub. Two secondary orders leave
     * main null and fall back to the route plans.
     */
    private fun showRoutes(orders: Array<RouteOrder>, routes: List<MapServiceProvider.RoutePlanData>) {
        var main: RouteOrder? = null
        var sub: RouteOrder? = null
        for (order in orders) {
            if (order.isSecondary()) {
                sub = order
            } else {
                main = order
            }
        }
        if (main != null) {
            showRoute(main, sub)
        } else if (sub != null) {
            showWaypoints(routes)
        }
    }

    /**
     * The first plan is the start, the last is the end, and those between become waypoints. With
     * four plans, 0 is the start, 3 is the end, and 1 and 2 are waypoints. A single plan matches
     * index 0 only, so end stays null and nothing is drawn. An empty list also draws nothing.
     */
    private fun showWaypoints(routes: List<MapServiceProvider.RoutePlanData>) {
        var start: MapServiceProvider.RoutePlanData? = null
        var end: MapServiceProvider.RoutePlanData? = null
        val waypoints = ArrayList<MapServiceProvider.Poi>()
        routes.forEachIndexed { index, plan ->
            when (index) {
                0 -> {
                    start = plan
                }
                routes.size - 1 -> {
                    end = plan
                }
                else -> {
                    waypoints.add(MapServiceProvider.Poi(plan.mLat, plan.mLng, plan.mCoordName, ""))
                }
            }
        }
        val map = mapView
        // start and end are written inside the lambda, so they cannot be smart-cast, hence the !!
        // below. map is copied to a local so it can be smart-cast.
        if(start != null && end != null && map != null) {
            map.drawRoute(
                MapServiceProvider.Poi(start!!.mLat, start!!.mLng, start!!.mCoordName, ""),
                MapServiceProvider.Poi(end!!.mLat, end!!.mLng, end!!.mCoordName, ""),
                waypoints,
                null,
                originPoi,
                trafficEnabled
            )
        }
    }

    /**
     * Returns this view in every direction, keeping cluster navigation inside the map.
     */
    override fun keyboardNavigationClusterSearch(view: View?, direction: Int): View {
        return this
    }

    /**
     * This and the following handlers each forward one lifecycle event to the map. They do nothing
     * when no map was created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        mapView?.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        mapView?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mapView?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mapView?.onDestroy()
    }

    companion object
}
