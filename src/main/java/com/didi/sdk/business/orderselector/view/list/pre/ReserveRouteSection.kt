/*
 * Shows recommended routes as a horizontal list that snaps one page at a time, and hides the whole
 * section when there are no routes. The section registers itself as the adapter's listener, so a
 * tapped route comes back through onRouteSelected and opens the filter result screen for that
 * route.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.Route

/**
 * Section showing recommended routes.
 */
internal class ReserveRouteSection(private val fragment: Fragment?, private val view: View) : OnRouteSelectListener {
    private val recyclerView = view.findViewById<RecyclerView>(R.id.route_list).apply {
        layoutManager = LinearLayoutManager(
            this.context, RecyclerView.HORIZONTAL, false)
        adapter = RouteListAdapter().apply {
            this.setListener(this@ReserveRouteSection)
        }
        // With PagerSnapHelper, a scroll or fling settles with a single route aligned instead of
        // stopping partway between items.
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setRoutes(data: List<Route>?) {
        // Hide the section when there are no routes.
        if ((data?.size ?: 0) > 0) {
            (recyclerView.adapter as RouteListAdapter).setRoutes(data)
            setViewVisible(true, view)
        } else {
            // Both a null list and an empty list count as size 0 and reach this branch. The
            // adapter is not updated in that case.
            setViewVisible(false, view)
        }
    }

    override fun onRouteSelected(route: Route?) {
        route?.let {
            ReserveFilterResultActivity.startWithRoute(view.context, it)
        }
    }
}
