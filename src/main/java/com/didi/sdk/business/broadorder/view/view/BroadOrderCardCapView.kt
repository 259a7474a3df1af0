/*
 * Draws the cap section of an order card: bindCard decides visibility, sets the title and icon,
 * paints a left-to-right gradient with rounded top corners and schedules the award tiles. Building
 * the tiles is posted to a later main-thread pass through SubListRunnable, which caps the list at
 * four and calls createItemLayout. That method reads this view's width to scale the gaps between
 * tiles and rebuilds the container from scratch.
 */
package com.didi.sdk.business.broadorder.view.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.foundation.tools.getColor
import com.didi.sdk.foundation.tools.getDimen
import com.didi.sdk.foundation.tools.parseColor
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView

class BroadOrderCardCapView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.bds_business_broad_order_card_include_cap, this, true)
        isFocusable = true
    }

    // Shown only for a non-null cap with a non-blank title or a non-empty item list, for example a
    // blank title with no items gives GONE; it returns the cap when shown and Unit otherwise.
    fun bindCard(cap: BroadOrder.CapInfo?): Any {
        val show = cap != null && (!TextUtil.isBlankText(cap.title) || !cap.items.isNullOrEmpty())
        if (show) {
            findViewById<KfTextView>(R.id.titleView).text = cap?.title ?: ""
            cap?.bgIconUrl?.let {
                val url = if (TextUtils.isEmpty(it)) null else it
                if (url != null) (findViewById<View>(R.id.iv_bg_icon) as NetImageView).loadImage(url)
            }

            applyGradient(cap?.bgColorFrom, cap?.bgColorTo)

            if (!cap?.items.isNullOrEmpty()) {
                // Nothing cancels a pending run, so two quick binds post two builds; each build
                // clears the container, so the later one wins.
                post(SubListRunnable(cap!!.items!!, this, cap))
            }

            visibility = View.VISIBLE
            return cap!!
        }
        visibility = View.GONE
        return Unit
    }

    private fun createItemLayout(list: List<BroadOrder.CapInfo.AwardItem>?): LinearLayout? {
        if (list == null) {
            return null
        }

        val container = findViewById<LinearLayout>(R.id.ll_cap_container)
        container.removeAllViews()
        // Scales the design margins to the actual card width, for example a width of 540 on a 1080
        // screen gives 0.5, so a 40px margin becomes 20px.
        val ratio = width * 1.0f / DimenUtil.screenWidth()
        val itemWidth = getDimen(R.dimen.bd_broad_work_cap_item_size)
        // Only 2, 3 or 4 items get a gap; one item or any other count gets 0.
        val marginStart = when (list.size) {
            2 -> (getDimen(R.dimen.bd_broad_work_cap_margin_start_for_2_children) * ratio).toInt()
            3 -> (getDimen(R.dimen.bd_broad_work_cap_margin_start_for_3_children) * ratio).toInt()
            4 -> (getDimen(R.dimen.bd_broad_work_cap_margin_start_for_4_children) * ratio).toInt()
            else -> 0 //1, other wrong values.
        }

        list.forEachIndexed { index, awardItem ->
            val view = createItemView(awardItem)
            val lp = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The first tile has no start margin, so gaps fall only between tiles.
            if (index > 0) {
                lp.marginStart = marginStart
            }

            // Items are appended to the container, which was cleared above, so each bind
            // replaces the previous children.
            container.addView(view, lp)
        }
        return container
    }

    private fun createItemView(data: BroadOrder.CapInfo.AwardItem): BroadOrderCardCapItemView {
        val view = BroadOrderCardCapItemView(context)
        view.bind(data)
        return view
    }

    private fun applyGradient(colorFrom: String?, colorTo: String?) {
        // Default resource colors are handed to parseColor along with the server strings.
        val from = colorFrom.parseColor(getColor(R.color.bd_broad_poi_bg_default_color_1))
        val to = colorTo.parseColor(getColor(R.color.bd_broad_poi_bg_default_color_end))
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(from, to)).also {
            val round = getDimen(R.dimen.bd_broad_work_cap_corner_radius).toFloat()
            // GradientDrawable takes radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so only the top corners are rounded.
            it.cornerRadii = floatArrayOf(round, round, round, round, 0f, 0f, 0f, 0f)
        }
        background = gradient
    }

    // Always reports this view itself as the next keyboard navigation cluster.
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }

    private class SubListRunnable(private val list: List<BroadOrder.CapInfo.AwardItem>, private val view: BroadOrderCardCapView, private val capInfo: BroadOrder.CapInfo?) : Runnable {
        override fun run() {
            // For example, 6 items keep the first 4; subList is a view backed by the original
            // list.
            val items = if (list.size <= 4) list else list.subList(0, 4)
            view.createItemLayout(items)
        }
    }
}
