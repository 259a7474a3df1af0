/*
 * Lays out a row of HomeDataPanelItemView children inside the inflated itemLayout, plus a more
 * button, and keeps both in step with menu data. bindItems reuses, adds or trims children so the
 * row matches the list. bindMore shows or hides the more button and keeps its data in the button's
 * tag for onClick. applyStyle pushes one StyleAttrs to the panel and to every current child, and
 * the stored style lets items created later by createItemView start with it. StyleAttrs holds the
 * two looks, NORMAL and SMALL, as pixel sizes and text scale factors.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.NIndexMenuResponse
import com.zenvinia.driver.util.AnalyticsTracker

class HomeDataPanelView : LinearLayout, View.OnClickListener, LifecycleObserver {

    /**
     * Starts as NORMAL, so applyStyle(NORMAL) before any other style returns null and changes
     * nothing.
     */
    private var style: StyleAttrs = StyleAttrs.NORMAL

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.home_data_panel_view_layout, this, true)
    }

    fun applyStyle(style: StyleAttrs): StyleAttrs? {
        // Enum identity decides whether anything changes; null is returned when the style is the
        // same, so callers can tell that nothing was redone.
        val rst = if (this.style != style) {
            style
        } else {
            null
        }
        if (rst != null) {
            this.style = rst
            setBackgroundResource(rst.background)
            showDividers = if (rst.showItemDividers) {
                LinearLayout.SHOW_DIVIDER_MIDDLE
            } else {
                LinearLayout.SHOW_DIVIDER_NONE
            }
            requireViewById<LinearLayout>(R.id.itemLayout).apply {
                // Only the height is replaced; the row's other layout params stay as they were.
                layoutParams = layoutParams.apply {
                    height = rst.itemHeight
                }
            }
            // Existing children are restyled here; children added later get the style from
            // createItemView.
            requireViewById<LinearLayout>(R.id.itemLayout).children.forEach {
                (it as HomeDataPanelItemView).applyStyle(rst)
            }
        }
        return rst
    }

    fun bindMore(info: NIndexMenuResponse.IndexMenuData.DataMore?): Boolean {
        if (info != null) {
            requireViewById<AppCompatImageView>(R.id.moreBtn).apply {
                // The tag carries the DataMore to onClick, which reads it back by casting.
                tag = info
            }
            requireViewById<AppCompatImageView>(R.id.moreBtn).setOnClickListener(this)
            requireViewById<AppCompatImageView>(R.id.moreBtn).visibility = VISIBLE
        } else {
            requireViewById<AppCompatImageView>(R.id.moreBtn).visibility = GONE
        }
        // Returns true whether the button was shown or hidden.
        return true
    }

    fun bindItems(items: List<NIndexMenuResponse.IndexMenuData.SubInfo>?): Boolean {
        // Null or empty hides the whole panel and returns false; children are left in place for
        // the next bind.
        if (items == null || items.isEmpty()) {
            visibility = GONE
            return false
        }
        items.forEachIndexed { index, subInfo: NIndexMenuResponse.IndexMenuData.SubInfo ->
            val itemView = if (requireViewById<LinearLayout>(R.id.itemLayout).childCount > index) {
                requireViewById<LinearLayout>(R.id.itemLayout).getChildAt(index) as HomeDataPanelItemView
            } else {
                val v = createItemView()
                requireViewById<LinearLayout>(R.id.itemLayout).addView(v)
                v
            }
            itemView.bindItem(subInfo)
        }
        val curChildCount = requireViewById<LinearLayout>(R.id.itemLayout).childCount
        val itemSize = items.size
        // Surplus children are removed from the end; with 4 children and 2 items the loop runs
        // twice, removing index 3 and then index 2.
        if (curChildCount > itemSize) {
            for (index in 1..(curChildCount - itemSize)) {
                requireViewById<LinearLayout>(R.id.itemLayout).removeViewAt(requireViewById<LinearLayout>(R.id.itemLayout).childCount - 1)
            }
        }
        visibility = VISIBLE
        return true
    }

    private fun createItemView(): HomeDataPanelItemView {
        return HomeDataPanelItemView(context).apply {
            // Zero width with weight 1 splits the row width evenly among all items.
            layoutParams = LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                weight = 1f
            }
            applyStyle(style)
        }
    }

    override fun onClick(v: View?) {
        // Only the more button is handled; bindMore sets its tag before attaching this listener.
        v?.takeIf {
            it.id == R.id.moreBtn
        }?.also {
            (it.tag as NIndexMenuResponse.IndexMenuData.DataMore).apply {
                openMoreUrl(urlType, url, h5Title)
            }
        }
    }

    private fun openMoreUrl(urlType: Int, url: String, h5Title: String) {
        SchemeManager.instance.openUrl(url, urlType, h5Title)
        AnalyticsTracker.trackHomeDataItemClick(h5Title)
    }

    /**
     * Each constant fixes the background, the item row height in pixels, whether the panel shows
     * middle dividers, the value and description text sizes, the description's top margin, and the
     * value scale factors read by HomeDataPanelItemView.
     */
    enum class StyleAttrs(
        val background: Int,
        val itemHeight: Int,
        val showItemDividers: Boolean,
        val valueTextSize: Float,
        val descTextSize: Float,
        val textSpacing: Int,
        val defaultScale: Float,
        val symbolScale: Float,
    ) {
        /**
         * Pixel sizes are resolved through FragmentHelper.dimen once, when the enum is first
         * initialised, not for each view.
         */
        NORMAL(
            R.drawable.common_card_bg_s9,
            FragmentHelper.dimen(R.dimen.home_dp_normal_top_item_h),
            false,
            FragmentHelper.dimen(R.dimen.ras_text_24).toFloat(),
            FragmentHelper.dimen(R.dimen.ras_text_12).toFloat(),
            FragmentHelper.dimen(R.dimen.home_dp_normal_top_text_spacing),
            0.4f,
            0.53f,
        ),
        SMALL(
            R.drawable.common_card_bg_s7,
            FragmentHelper.dimen(R.dimen.home_dp_small_index_item_h),
            true,
            FragmentHelper.dimen(R.dimen.home_dp_small_vf_text_size).toFloat(),
            FragmentHelper.dimen(R.dimen.ras_text_12).toFloat(),
            FragmentHelper.dimen(R.dimen.home_dp_small_index_text_spacing),
            0.55f,
            0.7f,
        ),
    }
}
