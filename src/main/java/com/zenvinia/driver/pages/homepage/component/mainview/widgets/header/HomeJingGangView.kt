/*
 * Shows a horizontal, white row of menu items with dividers between them. setItems hides the row
 * when the list is null or empty. A single item is shown in one full-width horizontal item view,
 * and several items in vertical item views of equal width. Existing child views are reused when
 * their type fits, and surplus children are removed.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zenvinia.driver.R
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse

/**
 * 金刚位View
 */
class HomeJingGangView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Last list passed to setItems; used only for the equality check.
     */
    private var items: List<NIndexMenuResponse.MenuData.MenuItem>? = null

    init {
        orientation = HORIZONTAL
        // Dividers are drawn only between children, not before the first or after the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable =
            context.resources.getDrawable(R.drawable.layer_bg_home_jinggang_item_divider)
        setBackgroundColor(Color.WHITE)
    }

    fun setItems(items: List<NIndexMenuResponse.MenuData.MenuItem>?): Boolean {
        // List equality compares the elements, so a new list with equal items returns false and
        // nothing is rebound.
        if (this.items == items) return false

        this.items = items
        if (items == null || items.isEmpty()) {
            visibility = View.GONE
        } else {
            // For example, 3 items give three vertical views at width 0 and weight 1 each; 1 item
            // gives one horizontal view.
            if (items.size > 1) {
                addVerticalItems(items)
            } else {
                showSingleItem(items[0])
            }
            visibility = View.VISIBLE
        }

        return true
    }

    private fun addVerticalItems(items: List<NIndexMenuResponse.MenuData.MenuItem>) {
        // A first child that is not vertical is the single horizontal view, so all children are
        // cleared before the vertical views are built.
        if (childCount > 0 && getChildAt(0) !is HomeJingGangItemViewVertical) {
            removeAllViewsInLayout()
        }

        items.forEachIndexed { index, item ->
            val itemView = if (index < childCount) {
                getChildAt(index) as HomeJingGangItemViewVertical
            } else {
                HomeJingGangItemViewVertical(context).also {
                    addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
            }

            itemView.setIntroduceInfoViewData(item)
        }

        // For example, with 4 children and 2 items the last two children are removed.
        removeExtraChildren(items.size)
    }

    private fun removeExtraChildren(targetChildCount: Int) {
        // Children are removed from the end until the count matches.
        while (childCount > targetChildCount) {
            removeViewAt(childCount - 1)
        }
    }

    private fun showSingleItem(item: NIndexMenuResponse.MenuData.MenuItem) {
        // HomeJingGangItemViewVertical extends the horizontal type, so the check for a
        // non-vertical first child finds an existing single view to reuse; in all other cases the
        // children are cleared and a new full-width horizontal view is added.
        val itemView = if (childCount > 0 && getChildAt(0) !is HomeJingGangItemViewVertical) {
            getChildAt(0) as HomeJingGangItemViewHorizontal
        } else {
            removeAllViewsInLayout()
            HomeJingGangItemViewHorizontal(context).also {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

        itemView.setIntroduceInfoViewData(item)

        // Anything after the first child is removed.
        removeExtraChildren(1)
    }
}
