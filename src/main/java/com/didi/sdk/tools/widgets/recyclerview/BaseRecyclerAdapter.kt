package com.didi.sdk.tools.widgets.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over a list of items: subclasses make the holders, this one keeps the items,
 * lets each holder find its views once and binds it, handing it the adapter's click listener.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseRecyclerViewHolder<T>> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
        notifyDataSetChanged()
    }

    fun setData(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.mItemClickListener = clickListener
        holder.ensureViews()
        holder.bindData(items[position], position)
    }
}
