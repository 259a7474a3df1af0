/*
 * Fills one reserve-order card in a RecyclerView list with its title, status label, price, from
 * and to addresses with distances, and a row of tags. bind records the order and its positions,
 * then bindOrder runs the bind steps in sequence. Subclasses can override bindOrder, bindStatus,
 * bindPrice, setAddressMaxWidth, priceLeft and addressRightBound. Built texts, tag lists, tag
 * styles and measured layout results are cached on the order itself, so binding the same order
 * again skips that work. Tag views dropped from the layout go into recycledTags, and new tags take
 * views from there before inflating.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.didi.sdk.business.orderselector.OrderSelectorConstants.ReserveOrderTagStyle
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder.Tag as ReserveOrderTag
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextHelper
import com.didi.sdk.tools.widgets.FlowLayout
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder
import java.util.LinkedList

/**
 * recycledTags is an optional pool of tag views, which the caller may share between holders; when
 * it is null, removed tags are discarded and every new tag is inflated.
 */
internal open class ReserveOrderViewHolder(
        view: View,
        private val recycledTags: LinkedList<KfTextView>? = null
) : BaseViewHolder<ReserveOrderListAdapter.ListItem>(view) {

    protected val cardView = view.findViewById<CardView>(R.id.kf_view_reserve_order_card_item_card)

    private val contentLayout: ViewGroup = view.findViewById(R.id.contentLayout)
    private val titleView: KfTextView = view.findViewById(R.id.titleView)
    protected val orderStatusView: KfTextView = view.findViewById(R.id.order_status_view)
    private val msgCardLabelView: KfTextView = view.findViewById(R.id.msg_card_label_view)
    private val fromAddressView: KfTextView = view.findViewById(R.id.fromAddressView)
    protected val fromDistanceView: KfTextView = view.findViewById(R.id.fromDistanceView)
    protected val fromDistanceView2: KfTextView = view.findViewById(R.id.fromDistanceView2)
    private val toAddressView: KfTextView = view.findViewById(R.id.toAddressView)
    protected val toDistanceView: KfTextView = view.findViewById(R.id.toDistanceView)
    protected val toDistanceView2: KfTextView = view.findViewById(R.id.toDistanceView2)

    protected val priceView: KfTextView = view.findViewById(R.id.priceView)

    private val tagLayout: FlowLayout = view.findViewById(R.id.tagLayout)

    /**
     * Open so subclasses can move the right limit used when measuring the address width.
     */
    open val priceLeft: Int
        get() = priceView.left

    // Right edge that the address views may reach
    open val addressRightBound: Int
        get() = priceLeft

    /**
     * Extra space kept clear to the right of the addresses; it is subtracted from the measured
     * address width.
     */
    private val tagMargin by lazy {
        FragmentHelper.dp(27)
    }

    /**
     * Taken from ListItem.position, not from the adapter position.
     */
    var itemType = 0
        private set

    private var listener: OnReserveOrderClickListener? = null

    /**
     * Posted layout callbacks compare against this to drop work meant for an order that has since
     * been replaced by a rebind.
     */
    lateinit var data: ReserveOrder

    var bindPosition = 0
        private set

    fun setListener(listener: OnReserveOrderClickListener?) {
        this.listener = listener
    }

    /**
     * Final, so data, itemType and bindPosition are always set before any bindOrder override runs.
     */
    final override fun bind(itemData: ReserveOrderListAdapter.ListItem, position: Int) {
        this.data = itemData.data as ReserveOrder
        itemType = itemData.position
        bindPosition = position
        bindOrder(this.data, itemType, bindPosition)
    }

    protected open fun bindOrder(order: ReserveOrder, type: Int, position: Int): ReserveOrder {
        bindTitle(order)
        bindStatus(order)
        bindPrice(order)
        bindAddresses(order)
        bindFromTo(order)
        bindTags(order)
        contentLayout.setOnClickListener {
            // Read at click time rather than captured at bind time, so it reflects moves since
            // binding; a negative value means the holder has no current adapter position, and the
            // click is ignored.
            val pos = adapterPosition
            if (pos >= 0) {
                listener?.onItemClick(it, pos, order)
            }
        }
        return order
    }

    private fun bindTitle(order: ReserveOrder): ReserveOrder {
        // On the first bind the built title is stored in titleParsed; later binds of the same
        // order reuse it.
        val titleText = order.titleParsed ?: buildTitleText(order).apply {
            order.titleParsed = this
        }
        titleView.text = titleText
        return order
    }

    private fun buildTitleText(order: ReserveOrder): String {
        // With seats the count is formatted in, for example "3人", next to the title.
        return if (order.seatCount > 0) {
            itemView.resources.getString(R.string.kf_view_order_divider2,
                    order.title ?: "", "${order.seatCount}人")
        } else {
            order.title ?: ""
        }
    }

    protected open fun bindStatus(order: ReserveOrder) {
        if (!TextHelper.isBlankText(order.label)) {
            msgCardLabelView.visibility = View.VISIBLE
            // Label and status are each shown only when non-blank and styled by the same
            // styleBraces call with 20 and the blue color.
            msgCardLabelView.text = TextHelper.styleBraces(order.label, 20,
                    orderStatusView.context.resources.getColor(R.color.kf_destine_blue_color_1), false)
        } else {
            msgCardLabelView.visibility = View.GONE
        }

        if (!TextHelper.isBlankText(order.textStatus)) {
            orderStatusView.visibility = View.VISIBLE
            // Size, background and padding are set on every bind, so a recycled view does not keep
            // values it was given earlier.
            orderStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentHelper.getDimension(R.dimen.kf_new_text_size_9))
            orderStatusView.setBackgroundColor(0)
            orderStatusView.setPadding(0, 0, 0, 0)
            orderStatusView.text = TextHelper.styleBraces(order.textStatus, 20,
                    orderStatusView.context.resources.getColor(R.color.kf_destine_blue_color_1), false)
        } else {
            orderStatusView.visibility = View.GONE
        }
    }

    protected open fun bindPrice(order: ReserveOrder): ReserveOrder {
        val priceText = order.priceParsed ?: buildPriceText(order).apply {
            order.priceParsed = this
        }
        priceView.text = priceText
        return order
    }

    private fun buildPriceText(order: ReserveOrder): Spannable {
        order.mPriceInfo?.run {
            // For example, positions "a", "12" and "b" become "a12b", with "12" passed as the part
            // to scale by 1.6; missing parts count as empty, and a null result or null price info
            // gives an empty span.
            return TextHelper.scaleAtSymbolOrPlain(
                    "${position1 ?: ""}${position2 ?: ""}${position3 ?: ""}", position2 ?: "", 1.6f
            ) ?: SpannableString("")
        }
        return SpannableString("")
    }

    private fun bindAddresses(order: ReserveOrder) {
        fromAddressView.text = order.mFrom ?: ""
        toAddressView.text = order.mTo ?: ""
        // A cached width is applied straight away; otherwise it is measured after layout, when
        // fromAddressView.left is known.
        order.maxAddressWidth?.also {
            setAddressMaxWidth(it)
        } ?: run {
            fromAddressView.post {
                // For example, a right bound of 900 px, an address left of 100 px and a tag margin
                // of 81 px give 719, which is applied; widths below 200 are only cached.
                val width = addressRightBound - fromAddressView.left - tagMargin
                if (width >= 200) {
                    setAddressMaxWidth(width)
                }
                order.maxAddressWidth = width
            }
        }
    }

    protected open fun setAddressMaxWidth(width: Int) {
        fromAddressView.maxWidth = width
        toAddressView.maxWidth = width
    }

    private fun bindFromTo(order: ReserveOrder) {
        bindLocation(order, true)
        bindLocation(order, false)
    }

    private fun bindLocation(order: ReserveOrder, isFrom: Boolean) {
        // Which distance pair (first or second view) to use is cached on the order as its gravity,
        // so the text is measured only once per order.
        val addressTextView by lazy {
            if (isFrom) {
                fromAddressView
            } else {
                toAddressView
            }
        }

        val distance = (if (isFrom) order.fromDistance else order.toDistance) ?: ""
        val gravity = if (isFrom) order.fromDistanceGravity else order.toDistanceGravity

        val disTextView = if (isFrom) {
            fromDistanceView
        } else {
            toDistanceView
        }
        val disTextView2 = if (isFrom) {
            fromDistanceView2
        } else {
            toDistanceView2
        }
        var tmpGr = gravity
        var posted = false
        // A cached gravity is applied at once; a blank distance is stored as 2, hiding both
        // distance views, with no measuring.
        if (tmpGr != null) {
            showTextByType(tmpGr, distance, disTextView, disTextView2)
            posted = true
        } else if (TextHelper.isBlankText(distance)) {
            tmpGr = 2
            // setDistanceGravity stores the gravity on the order for this side and returns it for
            // display.
            showTextByType(order.setDistanceGravity(tmpGr, isFrom), distance, disTextView, disTextView2)
            posted = true
        }
        if (!posted) {
            // Decide once the address is laid out whether the distance fits beside it
            addressTextView.post {
                // bindOrder calls bindAddresses before bindFromTo, so maxAddressWidth is either
                // cached already or requested by an earlier post when it is read with !! below.
                if (data !== order) return@post
                val addressWidth = addressTextView.paint.measureText(addressTextView.text.toString())
                val distanceWidth = disTextView.paint.measureText(distance)
                val margin = FragmentHelper.dp(15)
                // For example, an address of 300 px, a distance of 80 px and a 45 px margin give
                // 425, which fits a 719 px limit and selects gravity 1; anything wider selects 0.
                val contentWidth = addressWidth + distanceWidth + margin
                var tmpGr1 = gravity
                if (contentWidth <= order.maxAddressWidth!!) {
                    tmpGr1 = 1
                } else {
                    tmpGr1 = 0
                }
                showTextByType(order.setDistanceGravity(tmpGr1, isFrom), distance, disTextView, disTextView2)
            }
        }
    }

    // 1 shows the first distance view, 0 the second one, 2 hides both
    private fun showTextByType(gravity: Int, distance: String, disTextView: KfTextView, disTextView2: KfTextView) {
        when (gravity) {
            1 -> {
                disTextView.visibility = View.VISIBLE
                disTextView.text = distance
                disTextView2.visibility = View.GONE
            }
            0 -> {
                disTextView.visibility = View.GONE
                disTextView2.visibility = View.VISIBLE
                disTextView2.text = distance
            }
            2 -> {
                disTextView.visibility = View.GONE
                disTextView2.visibility = View.GONE
                // Any value other than 0, 1 or 2 leaves both views as they were.
                null
            }
            else -> null
        }
    }

    private fun bindTags(order: ReserveOrder): ReserveOrder {
        // Tags with blank text are dropped once, and the result is cached in tagsParsed; no tags
        // gives an empty list.
        val tags = order.tagsParsed ?:
        (order.tags?.filter {
            !TextHelper.isBlankText(it.text)
        } ?: listOf()).apply {
            order.tagsParsed = this
        }
        val count = tagLayout.childCount
        // Extra children are removed from the end so the remaining indices stay valid; with five
        // children and two tags, indices 4, 3 and 2 go to the pool.
        if (count > tags.size) {
            (count - 1 downTo tags.size).forEach { index ->
                val tv = tagLayout.getChildAt(index) as KfTextView
                tagLayout.removeView(tv)
                recycledTags?.add(tv)
            }
        }
        if (tags.isNotEmpty()) {
            // Existing children are rebound in place; each further tag gets a pooled or newly
            // inflated view, appended with a 10 dp start margin unless it is the first tag.
            tags.forEachIndexed { i, tag ->
                if (i < count) {
                    bindTag(tagLayout.getChildAt(i) as KfTextView, true, tag)
                } else {
                    val tagTv = recycledTags?.pollFirst()
                            ?: FragmentHelper.inflate(tagLayout, R.layout.kf_view_reserve_order_tag_text) as KfTextView
                    bindTag(tagTv, false, tag).also {
                        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            marginStart = if (i > 0) {
                                FragmentHelper.dp(10)
                            } else {
                                0
                            }
                        }
                        tagLayout.addView(it, params)
                    }
                }
            }
            tagLayout.visibility = View.VISIBLE
        } else {
            tagLayout.visibility = View.GONE
        }
        return order
    }

    private fun bindTag(tagTv: KfTextView, reused: Boolean, it: ReserveOrderTag): KfTextView {
        // The resolved style is cached on the tag, so the mapping runs once per tag object.
        val tagStyle = it.tagStyle ?: resolveTagStyle(it.style).apply {
            it.tagStyle = this
        }
        tagTv.text = it.text ?: ""
        tagTv.setTextColor(FragmentHelper.getColor(tagStyle.textColor))
        tagTv.setBackgroundResource(tagStyle.background)
        return tagTv
    }

    /**
     * Any style value other than HAS_PAY or UN_PAY falls back to the CARPOOL_ACCEPTED style.
     */
    private fun resolveTagStyle(styleVal: Int) = when (styleVal) {
        ReserveOrderTagStyle.HAS_PAY.type -> ReserveOrderTagStyle.HAS_PAY
        ReserveOrderTagStyle.UN_PAY.type -> ReserveOrderTagStyle.UN_PAY
        ReserveOrderTagStyle.CARPOOL_ACCEPTED.type -> ReserveOrderTagStyle.CARPOOL_ACCEPTED
        else -> ReserveOrderTagStyle.CARPOOL_ACCEPTED
    }
}
