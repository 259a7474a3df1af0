package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.MoreEntrance
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder

/**
 * View holder for a group of strived reserve orders.
 */
internal class ReserveGroupViewHolder(view: View) : BaseViewHolder<ReserveOrderListAdapter.ListItem>(view), View.OnClickListener {
    /**
     * Layout of this order.
     */
    private val contentLayout: ViewGroup = view.findViewById(R.id.contentLayout)

    /**
     * View for display "View more order" textview.
     */
    private val moreView: KfTextView = view.findViewById(R.id.moreView)
    /**
     * View for displaying the group title.
     */
    private val groupTitleView: KfTextView = view.findViewById(R.id.groupTitleView)
    /**
     * View for displaying the group price.
     */
    private val groupPriceView: KfTextView = view.findViewById(R.id.groupPriceView)
    /**
     * Container view of these orders.
     */
    private val orderLayout: ViewGroup = view.findViewById(R.id.orderLayout)

    /**
     * Listener to be notified on the event that an item is clicked.
     */
    private var itemClickListener: OnReserveOrderClickListener? = null
    /**
     * Data object.
     */
    var order: StrivedReserveOrder? = null
        private set
    /**
     * position of current item in the list.
     */
    var itemPosition: Int? = null
        private set

    /**
     * Set listener.
     */
    fun setItemClickListener(itemClickListener: OnReserveOrderClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Bind data to the views.
     */
    override fun bind(itemData: ReserveOrderListAdapter.ListItem, index: Int) {
        // Items bound by this holder must carry a StrivedReserveOrder as data; any other type
        // fails this cast.
        order = itemData.data as StrivedReserveOrder
        itemPosition = itemData.position

        order?.let {
            bindMoreAction(it.moreEntrance)

            groupTitleView.text = it.groupTitle ?: ""

            // A null price is shown as an empty string, passed with the about symbol and a 0.66
            // scale factor.
            groupPriceView.text = SpannableUtils.scaleAtSymbolOrPlain(
                it.groupPrice ?: "",
                FragmentHelper.getString(R.string.about_symbol), 0.66f)

            bindOrders(it)

            // A new listener is set on every bind. The position is read at click time rather than
            // captured here, because the holder may have moved since binding.
            contentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is negative while the item is being removed or is not yet
                    // laid out, so such clicks are dropped.
                    adapterPosition.let { ap ->
                        if (ap >= 0) {
                            itemClickListener?.onItemClick(v, ap, order!!)
                        }
                    }
                }
            })
        }
    }

    /**
     * "View more order" directive.
     */
    private fun bindMoreAction(action: MoreEntrance?) {
        // The link shows only when both its text and its URL are non-blank. The URL is kept in the
        // view's tag for onClick.
        if (action == null || SpannableUtils.isBlankText(action.text) ||
            SpannableUtils.isBlankText(action.jumpUrl)) {
            moreView.visibility = View.GONE
        } else {
            moreView.text = action.text
            moreView.tag = action.jumpUrl
            moreView.setOnClickListener(this@ReserveGroupViewHolder)
            moreView.visibility = View.VISIBLE
        }
    }

    /**
     * Bind each order of the chain to a child view and hide the unused children.
     */
    private fun bindOrders(order: StrivedReserveOrder) {
        // Orders form a chain through next. Child views are reused by index, and a new child is
        // inflated only when the chain is longer than the existing children.
        var n: StrivedReserveOrder? = order
        var index = 0
        while (n != null) {
            val orderView: View = if (index < orderLayout.childCount)
                orderLayout.getChildAt(index)
            else
                FragmentHelper.inflate(orderLayout, R.layout.item_reserve_order_group_child, true)

            bindOrderItem(n, orderView)

            n = n.next
            ++index
        }

        // Children left over from an earlier, longer group stay attached but hidden. For example,
        // a chain of 2 over 3 children reuses two and hides the third.
        while (index < orderLayout.childCount) {
            orderLayout.getChildAt(index).visibility = View.GONE
            ++index
        }
    }

    /**
     * Bind a single order to its child view.
     */
    private fun bindOrderItem(order: StrivedReserveOrder, view: View) {
        // Each child's holder is cached in its tag, so the lookups for that child happen only
        // once.
        var vh = view.tag as? OrderItemHolder
        if (vh == null) {
            vh = OrderItemHolder(view)
            view.tag = vh
        }

        // For example, title "A" with seatCount 3 formats with the arguments "A" and "3人". A
        // count of 0 or less shows the bare title.
        if (order.seatCount > 0) {
            vh.titleView.text = itemView.resources.getString(
                R.string.item_group_order_title_peoples_format,
                order.title ?: "",
                order.seatCount.toString() + "人"
            )
        } else {
            vh.titleView.text = order.title ?: ""
        }
        vh.priceView.text = order.statusText ?: ""

        // This is needed because an earlier bind with a shorter chain may have hidden this child.
        view.visibility = View.VISIBLE
    }

    /**
     * [View.OnClickListener] method for more action.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.moreView) {
            WebNavigator.getInstance().openUrl(v.context, v.tag as String)
            OrderSelectorTracking.tracker.trackViewMore()
        }
    }

    /**
     * 单个订单的view holder
     * Do not use [View.findViewById] directly to promote performance.
     */
    class OrderItemHolder(view: View) {
        /**
         * lazy defers each lookup to first access and then reuses the result.
         */
        val titleView by lazy { view.findViewById<KfTextView>(R.id.title) }
        val priceView by lazy { view.findViewById<KfTextView>(R.id.price) }
    }
}
