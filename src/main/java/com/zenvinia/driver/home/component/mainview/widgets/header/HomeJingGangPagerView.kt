/*
 * Lays out up to four menu items in five tile views: a standalone tile (itemView0) and four tiles
 * kept in itemViews. bindItems picks which tiles receive data based on the item count and the page
 * index, hides the rest, and resizes this view to a height taken from dimension resources. It
 * returns that height to the caller.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.foundation.tools.getDimen
import com.didi.sdk.foundation.tools.inflateLayout
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.NIndexMenuResponse

class HomeJingGangPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the second to fifth tiles in order, so items[i] goes to itemViews[i]. firstItemView is
     * kept outside this list.
     */
    private val itemViews = mutableListOf<HomeJingGangPagerItemView>()
    private val firstItemView: HomeJingGangPagerItemView
    private val secondItemView: HomeJingGangPagerItemView
    private val thirdItemView: HomeJingGangPagerItemView
    private val fourthItemView: HomeJingGangPagerItemView
    private val fifthItemView: HomeJingGangPagerItemView

    init {
        // Children may draw beyond this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        val standardPadding: Int = getDimen(R.dimen.home_margin_standard)
        // Vertical padding comes from home_margin_fourth; horizontal padding from
        // home_margin_standard.
        val halfPadding: Int = getDimen(R.dimen.home_margin_fourth)
        setPadding(standardPadding, halfPadding, standardPadding, halfPadding)

        inflateLayout(R.layout.view_home_jinggang_pager, this, true)

        firstItemView = requireViewById(R.id.itemView0)

        secondItemView = requireViewById<HomeJingGangPagerItemView>(R.id.jinggang_item_two).also {
            itemViews.add(it)
        }

        thirdItemView = requireViewById<HomeJingGangPagerItemView>(R.id.jinggang_item_three).also {
            itemViews.add(it)
        }

        fourthItemView = requireViewById<HomeJingGangPagerItemView>(R.id.jinggang_item_four).also {
            itemViews.add(it)
        }

        fifthItemView = requireViewById<HomeJingGangPagerItemView>(R.id.jinggang_item_five).also {
            itemViews.add(it)
        }
    }

    /**
     * Rejects an empty list or more than four items. With 3 or 4 items the list tiles are filled,
     * e.g. with 3 items the fifth tile gets null, and the height is height_3. With 2 items, or 1
     * item at an index above 0, the list tiles are filled and the height is height_1. Only a
     * single item at index 0 or below uses the standalone tile, and the list tiles are hidden.
     */
    @Throws(IllegalArgumentException::class)
    fun bindItems(
        index: Int,
        items: List<NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo>
    ): Int {
        if (items.size > 4 || items.isEmpty()) {
            throw IllegalArgumentException("The count of jingGang PagerView must be four at most!")
        }

        val result = when {
            items.size >= 3 -> {
                // Tiles past the end of items receive null. That hides a tile only if it
                // previously held data, because setIntroduceInfoViewData returns early when the
                // value is unchanged.
                itemViews.forEachIndexed { idx, itemView ->
                    itemView.setIntroduceInfoViewData(items.getOrNull(idx))
                }
                firstItemView.visibility = View.GONE
                getDimen(R.dimen.home_jinggang_dynamic_height_3)
            }

            items.size == 2 || (items.size == 1 && index > 0) -> {
                itemViews.forEachIndexed { idx, itemView ->
                    itemView.setIntroduceInfoViewData(items.getOrNull(idx))
                }
                firstItemView.visibility = View.GONE
                getDimen(R.dimen.home_jinggang_dynamic_height_1)
            }

            else -> {
                itemViews.forEach { itemView ->
                    itemView.visibility = View.GONE
                }
                firstItemView.setIntroduceInfoViewData(items.getOrNull(0))
                getDimen(R.dimen.home_jinggang_dynamic_height_1)
            }
        }

        // Needs layout params to be present already. Reassigning them makes the view pick up the
        // new height.
        layoutParams.apply {
            height = result
            layoutParams = this
        }

        // The returned height is in pixels, as read from the dimension resource.
        return result
    }
}
