/*
 * Wraps a list of reserve orders into ORDER list items and shows each one on a detail card through
 * DetailViewHolder. The adapter keeps a PieceOrderType mode. setOrders replaces the mode, and
 * onBindViewHolder pushes it into every holder before binding. Because of this, each card's
 * divider style, operate row, status tag and tracking labels follow the current mode. A holder
 * binds its divider, price link and bonus tip, operate row, IM message view and call view, then
 * hands off to the base holder. After each setOrders, a shared runnable calling
 * ContactConfigManager.dispose is posted to the attached RecyclerView.
 */
package com.didi.sdk.business.orderselector.view.detail.detail

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.ContactConfigManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListAdapter
import com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderViewHolder
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder

/**
 * forUsage: 订单列表适配器
 */
internal class ReserveOrderDetailAdapter(private val fragment: Fragment) : RecyclerView.Adapter<BaseViewHolder<ReserveOrderListAdapter.ListItem>>() {

    /**
     * Stays null until setOrders runs. getItemCount then reports 0, so the non-null assertion in
     * onBindViewHolder is not reached.
     */
    private var items: List<ReserveOrderListAdapter.ListItem>? = null
    /**
     * Defaults to SELECTING until the first setOrders call. It is copied into each holder on every
     * bind.
     */
    private var pieceOrderType= ReserveOrderDetailFragment.PieceOrderType.SELECTING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ReserveOrderListAdapter.ListItem> {
        // viewType is ignored, so every position gets a DetailViewHolder.
        return DetailViewHolder.createInstance(parent, fragment)
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder<ReserveOrderListAdapter.ListItem>, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns DetailViewHolder.
        val detailHolder = holder as DetailViewHolder
        // The mode is set before bind. A recycled holder would otherwise keep the mode it had when
        // last bound.
        detailHolder.setPieceOrderType(pieceOrderType)
        holder.bind(items!![position], position)
    }


    /**
     * Each order is wrapped with its index: three orders give ORDER items with indices 0, 1 and 2.
     * A null list gives an empty list and 0 items.
     */
    fun setOrders(orders: List<ReserveOrderListResponse.ReserveOrder>?,type:ReserveOrderDetailFragment.PieceOrderType) {
        pieceOrderType=type
        val dataList = mutableListOf<ReserveOrderListAdapter.ListItem>()
        orders?.forEachIndexed { index, order ->
            dataList.add(ReserveOrderListAdapter.ListItem(ReserveOrderListAdapter.DataType.ORDER, index, order))
        }
        items = dataList
        // The whole list is replaced, so the adapter refreshes everything instead of computing
        // per-item changes.
        notifyDataSetChanged()
        // Nothing is posted if the adapter is not attached. Otherwise the dispose call is queued
        // on the RecyclerView and runs after this method returns.
        recyclerView?.post(ImDisposeRunnable)
    }

    /**
     * Set only between onAttachedToRecyclerView and onDetachedFromRecyclerView, and cleared on
     * detach.
     */
    private var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    class DetailViewHolder(
            itemView: View,
            private val fragment: Fragment
    ) : ReserveOrderViewHolder(itemView), View.OnClickListener {
        companion object {
            /**
             * These values are converted from dp once, when the companion object is initialised.
             * The icon bounds span 7dp wide and 12dp tall, from a top of 3dp to a bottom of 15dp.
             */
            private val drawableTop = FragmentHelper.dp2px(3)
            private val drawableRight = FragmentHelper.dp2px(7)
            private val drawableBottom = FragmentHelper.dp2px(15)
            private val verticalPadding = FragmentHelper.dp2px(2)
            private val horizontalPadding = FragmentHelper.dp2px(6)
            private val cardSpacing = FragmentHelper.dp2px(17)
            fun createInstance(parent: ViewGroup, fragment: Fragment): BaseViewHolder<ReserveOrderListAdapter.ListItem> {
                // attachToRoot is false because RecyclerView adds the item view itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.os_reserve_order_detail_card, parent, false)
                return DetailViewHolder(view, fragment)
            }

        }
        private val dividerView = itemView.findViewById<View>(R.id.dividerView)
        private val operateLayoutDivider=itemView.findViewById<View>(R.id.operateLayoutDivider)
        private val operateLayout=itemView.findViewById<View>(R.id.operate_layout)

        private val callView = itemView.findViewById<TextView>(R.id.operate_call)
        private val msgView = itemView.findViewById<TextView>(R.id.operate_msg)
        /**
         * One IM view is created per holder and reused for every order the holder binds later.
         */
        private val imProvider = ContactConfigManager.getInstance().createImView(itemView.context, null, 0)
        /**
         * The IM view is added to frame_layout once, at construction, and fills it in both
         * directions.
         */
        private val imLayout = itemView.findViewById<FrameLayout>(R.id.frame_layout).apply {
            imProvider?.let {
                addView(it.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        private val cancelView = itemView.findViewById<TextView>(R.id.operate_cancel)

        private val priceTipView = itemView.findViewById<TextView>(R.id.price_tip)
        private val iconView :NetImageView =itemView.findViewById<NetImageView>(R.id.b_icon_view)
        private val priceViewContainer = itemView.findViewById<ConstraintLayout>(R.id.price_view_container)


        private var pieceOrderType= ReserveOrderDetailFragment.PieceOrderType.SELECTING

        /**
         * Reports the left edge of the whole price container, not of priceView.
         */
        override val priceLeft get() = priceViewContainer.left

        /**
         * The detail-specific parts are bound first, and super.bindOrder runs last.
         */
        override fun bindOrder(order: ReserveOrderListResponse.ReserveOrder, position: Int, titleIndex: Int): ReserveOrderListResponse.ReserveOrder {
            bindDivider()

            bindPrice(order)
            bindTitle(order)

            bindAddresses(order)
            buildPriceText(order)

            super.bindOrder(order, position, titleIndex)
            return order
        }

        private fun bindDivider() {
            dividerView.apply {
                // The first row (bindPosition 0) has no divider. In SELECTING, later rows get a
                // 0.5dp line inset 12dp on each side. Otherwise they get an 8dp full-width band.
                if (bindPosition > 0) {
                    if(pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTING){
                        setBackgroundColor(FragmentHelper.getColor(R.color.os_color_1AEAEEF3))
                        // layoutParams is changed in place. Both branches set height and both
                        // margins, so values from a previous order do not carry over on a recycled
                        // view.
                        layoutParams.height = FragmentHelper.getDimensionPixelSize(R.dimen.os_dip_0_5)
                        val marginGap=FragmentHelper.getDimensionPixelSize(R.dimen.os_dip_12)
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                            it.marginStart=marginGap
                            it.marginEnd=marginGap
                        }
                    }else{
                        setBackgroundColor(FragmentHelper.getColor(R.color.os_color_F6F6F6))
                        layoutParams.height = FragmentHelper.getDimensionPixelSize(R.dimen.os_dip_8)
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                            it.marginStart=0
                            it.marginEnd=0
                        }
                    }

                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }

        override fun bindPrice(order: ReserveOrderListResponse.ReserveOrder): ReserveOrderListResponse.ReserveOrder {
            // With no fee detail link, the arrow and click listener are cleared so a recycled card
            // does not keep the previous order's link.
            if (SpannableUtilsKt.helper.isBlankText(order.feeDetailPageUrl)) {
                priceView.setCompoundDrawables(null, null, null, null)
                priceView.setOnClickListener(null)
                // A null bonusType counts as 0, so only bonusType 1 shows the bonus tip and icon.
                // Both branches apply the same rule.
                if (order.bonusType?:0 == 1){
                    buildTitleText(order)
                }else{
                    priceTipView.visibility=View.GONE
                    iconView.visibility=View.GONE
                }
            } else {
                // If the drawable is null, setCompoundDrawables receives null and no arrow is
                // shown.
                val drawable = FragmentHelper.getDrawable(R.drawable.os_order_detail_icon)
                drawable?.apply {
                    setBounds(0, drawableTop, drawableRight, drawableBottom)
                }
                priceView.setCompoundDrawables(null, null, drawable, null)
                // The click goes to onClick, which handles the price through its tv_price id
                // branch.
                priceView.setOnClickListener(this)
                if (order.bonusType?:0 == 1){
                    buildTitleText(order)
                }else{
                    priceTipView.visibility=View.GONE
                    iconView.visibility=View.GONE
                }
            }
            return super.bindPrice(order)
        }

        private fun bindTitle(order: ReserveOrderListResponse.ReserveOrder): ReserveOrderListResponse.ReserveOrder {
            // The operate row and its divider are hidden in SELECTING and shown in every other
            // mode.
            if (pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTING){
                operateLayout.visibility=View.GONE
                operateLayoutDivider.visibility=View.GONE
            }else{
                operateLayout.visibility=View.VISIBLE
                operateLayoutDivider.visibility=View.VISIBLE
            }
            // The order id is stored on the view as a tag, so onClick can cancel the order using
            // only the clicked view.
            cancelView.tag = order.mOid
            cancelView.setOnClickListener(this)
            return order
        }

        /**
         * 构造价格提示文字信息
         */
        private fun buildTitleText(order: ReserveOrderListResponse.ReserveOrder): ReserveOrderListResponse.ReserveOrder{
            // The bonus text is always set. The icon is shown only when bonusUrl is not blank.
            FragmentHelper.setText(priceTipView, order.bonusTxt)
            //若icon存在，则加载并显示，否则隐藏
            if (!SpannableUtilsKt.helper.isBlankText(order.bonusUrl)) {
                iconView.visibility = View.VISIBLE
                iconView.loadImage(order.bonusUrl,R.drawable.os_iv_price_tip)
            } else {
                iconView.visibility = View.GONE
            }
            return order
        }

        private fun buildPriceText(order: ReserveOrderListResponse.ReserveOrder): ReserveOrderListResponse.ReserveOrder {
            // prepare is called with the order before the call view is bound. The click listener
            // places the call for this order. The Runnable reports a call event labelled
            // book_order_traveled in SELECTED and book_order_pick otherwise.
            ApiProvider.getInstance().prepare(itemView.context, order)
            ApiProvider.getInstance().bindCallView(callView, View.OnClickListener {
                ApiProvider.getInstance().call(itemView.context, order)
            }, order.phoneCtrl, Runnable {
                // 打点上报
                OrderSelectorTracking.trackCall(if(pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTED){"book_order_traveled"}else{"book_order_pick"}, order.mOid, 1)
            })
            return order
        }

        private fun bindAddresses(order: ReserveOrderListResponse.ReserveOrder): ReserveOrderListResponse.ReserveOrder {
            // The IM session id comes from the order's businessId and psgId. It is reassigned on
            // each bind so the shared IM view follows the current order.
            val currentBusinessId = order.businessId
            val currentPhone = order.psgId
            imProvider.sessionId = ContactConfigManager.getInstance().getSessionId(currentBusinessId, currentPhone)
            ContactConfigManager.getInstance().bindMessageView(msgView, imProvider, View.OnClickListener {
                // data is read when the click happens. The context cast gives null when the item
                // view's context is not an Activity.
                ContactConfigManager.getInstance().openChat(itemView.context as? Activity, data)
            }, order.imCtrl, Runnable {
                // 打点上报
                OrderSelectorTracking.trackMessage(if(pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTED){"book_order_traveled"}else{"book_order_pick"}, order.mOid, 1)
            })
            return order
        }

        override fun bindStatus(order: ReserveOrderListResponse.ReserveOrder) {
            super.bindStatus(order)
            // The base status is applied first. In SELECTING, an order with a status is then
            // restyled as a white 11dp order-start tip with padding. In other modes the base
            // result stays as it is.
            if (pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTING && order.hasOrderStatus()) {
                orderStatusView.visibility = View.VISIBLE
                orderStatusView.setTextColor(FragmentHelper.getColor(android.R.color.white))
                // The size unit is pixels because getDimensionPixelSize returns pixels.
                orderStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentHelper.getDimensionPixelSize(R.dimen.os_dip_11).toFloat())
                orderStatusView.setBackgroundResource(R.drawable.os_bg_status_tip_user)
                orderStatusView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                orderStatusView.text = FragmentHelper.getString(R.string.os_text_status_tip_order_start)
            }
        }

        fun setPieceOrderType(type:ReserveOrderDetailFragment.PieceOrderType){
            pieceOrderType=type
        }


        override fun onClick(v: View?) {
            // Cancel uses the mOid tag set in bindTitle. It is tracked with a mode-dependent label
            // and then passed to the cancel processor.
            if (v?.id == R.id.operate_cancel) {
                //取消按钮打点
                OrderSelectorTracking.trackCancel(if(pieceOrderType==ReserveOrderDetailFragment.PieceOrderType.SELECTED){"book_order_traveled"}else{"book_order_pick"}, v.tag as? String, 1)
                OrderServingService.getInstance().cancelProcessor.cancel(v.context, v.tag as String)
            }else if(v?.id==R.id.tv_price){
                //费用明细链接点击打点
                OrderSelectorTracking.trackOrders("book_order_recommend",  listOf(data.mOid))
                data.feeDetailPageUrl?.let {WebNavigator.getInstance().open(v.context, it)}
            }
        }
    }

    /**
     * This is a single shared instance, so every setOrders posts the same runnable.
     */
    private object ImDisposeRunnable : Runnable {
        override fun run() {
            ContactConfigManager.getInstance().dispose()
        }
    }
}
