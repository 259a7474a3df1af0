/*
 * Shows or hides a horizontal tag strip for a list of tag sets and wires tag clicks to the view
 * model. Each click is tracked first. It then either clears the search parameters and refreshes,
 * or stores the clicked name with the whole tag list serialized as JSON and refreshes with search.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.R
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.TagSet
import com.google.gson.Gson

internal class ReserveOrderListBinder(
    val parent: ReserveOrderListFragment,
    private val view: View,
    private var viewModel: ReserveOrderListViewModel?
    ) {

    fun bindOrders(orders: List<TagSet>?) {
        val tagSets = orders

        // A null or empty list hides the view, and the recycler is set up only when there is at
        // least one tag.
        if ((tagSets?.size ?: 0) > 0) {
            setViewVisible(true, view)
            val recyclerView = view.findViewById<RecyclerView>(R.id.mRouteFilterRecycler)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            // The safe cast passes null to the adapter when the list is not an ArrayList.
            val adapter = TagListAdapter(orders as? ArrayList<TagSet> )
            adapter.setListener(object: OnValueChangeListener {
                override fun onValueChanged(name: String?, selected: Boolean?) {
                    val sessionId = viewModel?.sessionId
                    OrderSelectorTracking.trackTagClick(sessionId, 1,
                        parent.sortType?.name,
                        name, selected ?: false)
                    // selected is the tag's state before the click: tapping a selected tag clears
                    // the search, and tapping an unselected one applies it.
                    if (selected == true) {
                        viewModel?.setSearchParams(null, null)
                        viewModel?.refreshSearch()
                    } else {
                        viewModel?.setSearchParams(name, Gson().toJson(tagSets))
                        viewModel?.refreshWithSearch()
                    }
                }
            })
            recyclerView.adapter = adapter
        } else {
            setViewVisible(false, view)
        }

    }
}
