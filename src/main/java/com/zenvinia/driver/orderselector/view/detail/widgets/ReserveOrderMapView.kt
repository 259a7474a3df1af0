/*
 * Draws one or two reserve orders on an embedded MapRouterView and forwards the lifecycle events
 * it observes to that view. showOrders checks the order count, records the orders, the showRoute
 * flag and an optional center, then picks a drawing path. One order, or a pair that has an
 * inactive order, draws a single order's trip; a pair of active orders builds a route from the
 * supplied plan list. Every path ends in drawRoute, which gives the presenter a new provider
 * object and resumes the map. The map view and its presenter are created lazily on first use, and
 * the provider reads poiCenter from the view's field.
 */
package com.zenvinia.driver.orderselector.view.detail.widgets

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.didi.common.map.model.LatLng
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.BusinessInfoService
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.b_2
import com.didi.sdk.tools.widgets.KfTextView
import com.didichuxing.map.maprouter.sdk.base.MapRouterView
import com.didichuxing.map.maprouter.sdk.base.f
import com.didichuxing.map.maprouter.sdk.base.i
import com.didichuxing.map.maprouter.sdk.base.n
import com.didichuxing.map.maprouter.sdk.base.v
import com.didichuxing.map.maprouter.sdk.base.x
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.map.request.MapRequestManager
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.orderflow.common.net.model.NRoutePlanData
import com.zenvinia.driver.pages.orderflow.common.net.model.NRoutePlanResponse
import com.zenvinia.driver.util.DimenUtils

class ReserveOrderMapView : FrameLayout, LifecycleObserver, b_2<NRoutePlanResponse> {

    /**
     * Created on first access and added at once as a child; -1, -1 are MATCH_PARENT for both width
     * and height.
     */
    private val _mapView: i.b_2 by lazy {
        MapRouterView(context).also { addView(it, -1, -1) }
    }
    /**
     * First access also calls a(...) once with 35dp, 20dp, 20dp converted to pixels.
     */
    private val _mapPresenter by lazy {
        _mapView.presenter.also {
            val left =
                DimenUtil.dpToPx(35)
            val right = DimenUtil.dpToPx(20)
            it.a(left, right, right)
        }
    }

    /** order_id to order */
    private val ordersById = mutableMapOf<String, ReserveOrder>()
    /**
     * Both values are overwritten on every showOrders call; poiCenter becomes null when no
     * mapCenter is passed.
     */
    private var showRoute: Boolean = false
    private var poiCenter: x? = null
    private var requestToken: Any? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Shows the given orders on the map.
     * @param[showRoute] Whether to add the from/to markers of the shown order. default is [false]
     * @param[mapCenter] Optional point used for the map center.
     */
    fun showOrders(
        orders: Array<ReserveOrder>,
        routes: List<NRoutePlanData>,
        showRoute: Boolean = false,
        mapCenter: Poi? = null
    ) {
        // require throws only when AppInfoService's d() returns true; otherwise a bad count just
        // returns and nothing is drawn. For example, three orders lead here to an early return.
        if (orders.isEmpty()) {
            require(!AppInfoService.getInstance().d(), { "There should be at least one order." })
            return
        }
        if (orders.size > 2) {
            require(!AppInfoService.getInstance().d(), { "There should be two orders at most." })
            return
        }
        // Entries keyed by mOid pile up across calls, with the same id overwritten, until
        // onDestroy clears them.
        orders.forEach { ordersById[it.mOid] = it }
        this.showRoute = showRoute
        this.poiCenter = mapCenter?.let {
            x(LatLng(it.lat, it.lng), it.name)
        }
        if (orders.size == 1) {
            showOrderRoutes(orders[0])
        } else {
            showOrdersRoute(orders, routes)
        }
    }

    /**
     * Draws order from its pickup to its drop-off; otherOrder, when given, adds its two endpoints
     * as altWaypoints with empty strings and index 0.
     */
    private fun showOrderRoutes(order: ReserveOrder, otherOrder: ReserveOrder? = null) {
        configurePresenter(order)

        drawRoute(
            LatLng(order.mFromLat, order.mFromLng),
            LatLng(order.mToLat, order.mToLng),
            altWaypoints = otherOrder?.let {
                listOf(
                    v("", "", "", LatLng(it.mFromLat, it.mFromLng), 0),
                    v("", "", "", LatLng(it.mToLat, it.mToLng), 0)
                )
            }
        )
        if (showRoute) {
            addEndpointMarkers(order.mFrom, order.mTo)
        }
    }

    /**
     * Returns the presenter after setting the order id and product id, so the route drawn next is
     * tied to this order.
     */
    private fun configurePresenter(order: BroadOrder) =
        _mapPresenter.apply {
            b(order.mOid)
            a(Integer.valueOf(BusinessInfoService.getInstance().productId))
        }

    private fun addEndpointMarkers(from: String?, to: String?) {
        _mapPresenter.a(
            createMarkerView(from),
            createMarkerView(to)
        )
    }

    /**
     * A null label yields a null view. The layout is inflated with this as parent for layout
     * params but is not attached.
     */
    private fun createMarkerView(content: String?): View? {
        content ?: return null
        return LayoutInflater.from(context)
                .inflate(R.layout.item_marker_view, this, false).apply {
                    val tv = findViewById<KfTextView>(R.id.market_view_title)
                    val paint = tv.paint
                    tv.maxEms = calculateMaxEms(paint)
                    tv.text = content
                }
    }

    /**
     * Limits the label to about half the screen. With a 1080px screen and a 40px glyph: 540 / 40 =
     * 13.5, truncated to 13, minus 1 = 12 ems.
     */
    private fun calculateMaxEms(paint: TextPaint): Int {
        val maxWidth = DimenUtils.getScreenWidth() / 2
        val textSize = paint.measureText("测")
        return (maxWidth / textSize).toInt() - 1
    }

    private fun drawRoute(
        start: LatLng,
        end: LatLng,
        waypoints: List<v>? = null,
        altWaypoints: List<v>? = null
    ) {
        // a() reads the poiCenter field when it is called, not when this object is built, so a
        // later showOrders call changes the center it returns.
        val routeProvider = object : n() {
            override fun f(): x = x(start, "$start")
            override fun g(): x = x(end, "$end")
            override fun b(): List<v>? = waypoints
            override fun a(): x? = poiCenter
            override fun c(): List<v>? = altWaypoints
        }
        _mapPresenter.apply {
            // The cast selects the f overload of a, since a is overloaded; the old value is
            // cleared before the new provider is set.
            a(null as f?)
            a(routeProvider)
        }
        // Resumes the map after every draw, even without an ON_RESUME event.
        onResume()
    }

    /**
     * With two orders, an inactive one becomes the main route and the active one, if any, adds
     * extra points; if both are inactive, the second is drawn alone. Only two active orders reach
     * drawWaypoints.
     */
    private fun showOrdersRoute(orders: Array<ReserveOrder>, list: List<NRoutePlanData>) {
        var inactiveOrder: ReserveOrder? = null
        var activeOrder: ReserveOrder? = null
        for (order in orders) {
            if (order.isActive()) {
                activeOrder = order
            } else {
                inactiveOrder = order
            }
        }

        if (inactiveOrder != null) {
            showOrderRoutes(inactiveOrder, activeOrder)
        } else if (activeOrder != null) {
            MapRequestManager.cancel(requestToken)

            drawWaypoints(list)
        }
    }

    /**
     * Index 0 becomes the start, the last index the end, and the rest become waypoints. A list of
     * one or zero plans leaves finalPlan null and draws nothing, since the index-0 branch wins
     * when size - 1 is also 0.
     */
    private fun drawWaypoints(list: List<NRoutePlanData>) {
        var firstPlan: NRoutePlanData? = null
        val midPlans = mutableListOf<NRoutePlanData>()
        var finalPlan: NRoutePlanData? = null
        for (i in list.withIndex()) {
            val position = i.index
            val plan = i.value
            when {
                position == 0 -> firstPlan = plan
                position == list.size - 1 -> finalPlan = plan
                else -> midPlans.add(plan)
            }
        }
        if (firstPlan == null || finalPlan == null) {
            return
        }
        // 获取起点终点
        val start = LatLng(firstPlan.mLat, firstPlan.mLng)
        val end = LatLng(finalPlan.mLat, finalPlan.mLng)
        // 获取 route 的 waypoint 信息
        val waypoints = midPlans.mapIndexed { index, it ->
            v(it.mCoordName, null, "${it.mType}", LatLng(it.mLat, it.mLng), index)
        }
        // Waypoints carry the coordinate name, mType as text and their index among the middle
        // plans; four plans give two waypoints numbered 0 and 1.
        drawRoute(start, end, waypoints)
    }

    /**
     * Each lifecycle method passes its event on to the map view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        _mapView.onStart()
    }

    override fun a(token: String?, response: NRoutePlanResponse?) {
    }

    override fun a(requestId: String?, response: BaseNetResponse?) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        _mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        _mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        _mapView.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Teardown order: cancel the request, forget orders, detach the provider, call d() on the
        // presenter, then destroy the map view.
        MapRequestManager.cancel(requestToken)
        requestToken = null

        ordersById.clear()
        _mapPresenter.a(null as f?)
        _mapPresenter.d()
        _mapView.onDestroy()
    }

    companion object
}
