/*
 * Shows a list of routes and passes the tapped route to one external listener. With a single route
 * the item fills the parent; with several, every item gets the fixed width itemWidth. Each holder
 * reports clicks back to this adapter only while it is attached to the window.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.foundation.tools.FragmentHelper.inflate
import com.didi.sdk.tools.utils.DimenUtil

internal class RouteListAdapter : RecyclerView.Adapter<RouteViewHolder>(),
        OnRouteSelectListener {

    private var routes: List<Route>? = null

    private var listener: OnRouteSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder =
            RouteViewHolder(R.layout.item_route_list.inflate(parent))

    override fun getItemCount(): Int = routes?.size ?: 0

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        // routes is non-null here, because getItemCount returns 0 when it is null and then no bind
        // happens.
        holder.bind(routes!![position], if (itemCount > 1) itemWidth else ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewAttachedToWindow(holder: RouteViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Clicks reach the adapter only while the holder is attached; on detach the link is
        // removed again.
        holder.clickListener = this@RouteListAdapter
    }

    override fun onViewDetachedFromWindow(holder: RouteViewHolder) {
        holder.clickListener = null
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Relays a holder's click, including a null route, to the external listener if one is set.
     */
    override fun onRouteSelected(route: Route?) {
        listener?.onRouteSelected(route)
    }

    fun setRoutes(routes: List<Route>?) {
        this.routes = routes
        // Each new list rebinds every row. Passing null empties the list.
        notifyDataSetChanged()
    }

    fun setListener(listener: OnRouteSelectListener?) {
        this.listener = listener
    }

    /**
     * itemWidth is computed once, on first use, by rounding the scaled screen width. For example,
     * 1080 × 0.827 = 893.16, plus 0.5 truncates to 893.
     */
    companion object {

        // Width of a single item when more than one route is listed
        private val itemWidth: Int by lazy {
            (DimenUtil.getScreenWidth() * 0.827f + 0.5f).toInt()
        }
    }
}
