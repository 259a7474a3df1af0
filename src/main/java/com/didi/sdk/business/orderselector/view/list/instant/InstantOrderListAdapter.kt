/*
 * Backs a RecyclerView of instant orders with three row kinds: order cards, a refresh footer and a
 * tips row. Each ListItem's DataType ordinal is used as the view type. replaceItems swaps the
 * whole list and redraws it. Binding passes the adapter itself as the click listener, so onClick
 * sends footer refresh taps and grab-button taps to the InstantOrderItemListener. When a card
 * holder attaches, it is reported through onGrabClick, and when it detaches, its callback is
 * cleared.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.foundation.tools.FragmentHelper

internal class InstantOrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    /**
     * The ordinal is the RecyclerView view type, and createViewHolderForType compares against
     * these same ordinals.
     */
    enum class DataType {
        CONTENT, FOOTER, TR_TIPS
    }

    /**
     * data must hold a BroadOrder for CONTENT and a Boolean for FOOTER, because onClick and
     * FooterViewHolder cast it to those types.
     */
    class ListItem constructor(
            val type: DataType,
            var position: Int = 0,
            var data: Any? = null
    )


    private val mList: ArrayList<ListItem>

    private var listener: InstantOrderItemListener? = null


    init {
        mList = ArrayList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates is an ItemViewHolder, so the cast holds. The same
        // reasoning applies to the attach and detach casts below.
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolderForType(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as ItemViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as ItemViewHolder)
    }

    /**
     * OrderSelectorGrabButton.flush() runs before the list is swapped and fully redrawn.
     */
    fun replaceItems(list: List<ListItem>) {
        OrderSelectorGrabButton.flush()
        mList.clear()
        mList.addAll(list)
        this@InstantOrderListAdapter.notifyDataSetChanged()
    }

    internal fun createViewHolderForType(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // For example, FOOTER has ordinal 1, so getItemViewType returns 1 for a footer item and
        // the second branch inflates it.
        if (viewType == DataType.CONTENT.ordinal) {
            val view =
                layoutInflater.inflate(R.layout.bga_order_card, parent, false)
            return InstantOrderViewHolder(view)
        } else if (viewType == DataType.FOOTER.ordinal) {
            val footView =
                layoutInflater.inflate(R.layout.bga_order_selector_footer_item, parent, false)
            return FooterViewHolder(footView)
        } else if (viewType == DataType.TR_TIPS.ordinal) {
            // The tips row gets full-width, wrap-content LinearLayout params and 10dp of vertical
            // padding, all set in code.
            val trTipsView = layoutInflater.inflate(R.layout.order_tr_tip_view, parent, false)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            trTipsView.setPadding(0, FragmentHelper.dp2px(10), 0, FragmentHelper.dp2px(10))
            trTipsView.layoutParams = lp
            trTipsView.visibility = View.VISIBLE
            return InstantOrderTipsViewHolder(trTipsView)
        } else {
            // Any view type outside the three ordinals fails immediately.
            throw IllegalStateException("Unknown item")
        }
    }


    internal fun bindItem(holder: ItemViewHolder, position: Int) {
        val item = mList[position]
        holder.bindData(item, position, this)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = mList[position]
        return item.type.ordinal
    }

    override fun onClick(v: View?) {
        val id = v?.getId()
        if (id == R.id.tv_refresh) {
            val listener = this.listener
            // Refresh taps are dropped while no listener is set.
            if (listener != null) listener.onRefresh()
        } else if (id == R.id.grabBtn) {
            // the card's grab button (its holder sets this listener) holds the item's position as its tag
            val itemPos = v!!.getTag() as Int
            val listener = this.listener
            if (listener != null) {
                // itemPos indexes mList directly, so the tag has to match the current list
                // contents.
                val item = mList[itemPos]
                val order = item.data as BroadOrder
                listener.onItemClick(v, itemPos, order)
            }
        }
    }

    fun setListener(listener: InstantOrderItemListener?) {
        this.listener = listener
    }

    open fun attachHolder(holder: ItemViewHolder) {
        // super is called here because the onViewAttachedToWindow override only delegates to this
        // method.
        super.onViewAttachedToWindow(holder)
        if (holder is InstantOrderViewHolder) {
            val listener = this.listener
            if (listener != null) {
                val item = holder.getOrder()
                // Reported on every attach, including when a recycled card scrolls back into view.
                listener.onGrabClick(holder.itemView, holder.getAdapterPosition(), item)
            }
        }
    }

    open fun detachHolder(holder: ItemViewHolder) {

        if (holder is InstantOrderViewHolder) {
            // The card's callback is dropped before the superclass detach runs.
            holder.setCallback(null)
        }
        super.onViewDetachedFromWindow(holder)
    }
}
