/*
 * Shows a list of tag sets built from the constructor list, with null treated as empty. Holders
 * report value changes to this adapter only while attached to the window. The adapter forwards
 * each change to its listener and then rebinds every row. setListener returns the adapter, so it
 * can be chained after construction.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse

internal class TagListAdapter(list: java.util.ArrayList<ReserveOrderListResponse.TagSet>?) : RecyclerView.Adapter<RouteTagViewHolder>(),
        OnValueChangeListener {

    /**
     * The given list is held as is, not copied.
     */
    private var routes: List<ReserveOrderListResponse.TagSet> = list ?: ArrayList<ReserveOrderListResponse.TagSet>()

    private var listener: OnValueChangeListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteTagViewHolder =
            RouteTagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_list, parent, false))

    override fun getItemCount(): Int = routes.size

    override fun onBindViewHolder(holder: RouteTagViewHolder, position: Int) {
        holder.bind(routes[position])
    }

    override fun onViewAttachedToWindow(holder: RouteTagViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.setListener(this@TagListAdapter)
    }

    override fun onViewDetachedFromWindow(holder: RouteTagViewHolder) {
        holder.setListener(null)
        super.onViewDetachedFromWindow(holder)
    }

    init {
        notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    fun setListener(listener: OnValueChangeListener?): TagListAdapter {
        this.listener = listener
        return this
    }

    /**
     * The listener sees the change first, and only then are all rows rebound so they show the new
     * state.
     */
    override fun onValueChanged(value: String?, selected: Boolean?) {
        listener?.onValueChanged(value, selected)
        notifyDataSetChanged()
    }

}
