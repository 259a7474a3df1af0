/*
 * Lays out a horizontal row of data cells and an optional more button, in one of two sizes.
 * bindItems reuses, adds or trims HomeDataPanelItemView children of itemLayout to match the item
 * list. applyStyle switches the background, dividers and row height, then pushes the same style to
 * each cell. New cells take the current style when they are created. bindMoreButton stores the
 * more-button data in the button's tag, which onClick reads to open the linked page and record a
 * track event.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import androidx.lifecycle.LifecycleObserver
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.PageJumper
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse
import com.zenvinia.driver.util.TrackUtil

/**
 * 数据面板
 * */
class HomeDataPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, LifecycleObserver {

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Two size presets for the panel and its cells; each dimension is read through DimenUtil once,
     * when the enum is first used. defaultScale and symbolScale are the factors
     * HomeDataPanelItemView passes to StringUtils for the unit and decimal part.
     */
    enum class StyleAttrs(
        val background: Int,
        val itemHeight: Int,
        val showItemDividers: Boolean,
        val valueTextSize: Float,
        val descTextSize: Float,
        val textSpacing: Int,
        val defaultScale: Float,
        val symbolScale: Float
    ) {
        NORMAL(
            background = 0,
            itemHeight = DimenUtil.getDimen(R.dimen.home_data_panel_height),
            showItemDividers = false,
            valueTextSize = DimenUtil.getDimen(R.dimen.text_size_18).toFloat(),
            descTextSize = DimenUtil.getDimen(R.dimen.text_size_11).toFloat(),
            textSpacing = DimenUtil.getDimen(R.dimen.margin_2),
            defaultScale = 0.4f,
            symbolScale = 0.53f
        ),
        SMALL(
            background = R.color.white_b3,
            itemHeight = DimenUtil.getDimen(R.dimen.home_data_panel_small_height),
            showItemDividers = true,
            valueTextSize = DimenUtil.getDimen(R.dimen.text_size_14).toFloat(),
            descTextSize = DimenUtil.getDimen(R.dimen.text_size_11).toFloat(),
            textSpacing = DimenUtil.getDimen(R.dimen.margin_0_4),
            defaultScale = 0.55f,
            symbolScale = 0.7f
        )
        ;
    }

    /**
     * Starts as NORMAL, so applyStyle(NORMAL) on a fresh panel does nothing.
     */
    private var style: StyleAttrs = StyleAttrs.NORMAL

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.home_data_panel_layout, this, true)
    }



    fun applyStyle(newStyle: StyleAttrs): StyleAttrs? {
        // Returns null and changes nothing when the style is already applied; otherwise it
        // restyles the panel and returns the new style.
        return if (style != newStyle) newStyle.also {
            style = it
            setBackgroundResource(it.background)
            showDividers = if (it.showItemDividers) SHOW_DIVIDER_MIDDLE else SHOW_DIVIDER_NONE
            // The height is set on the existing params and they are reassigned, so the layout
            // picks up the change.
            findViewCached<LinearLayout>(R.id.itemLayout).layoutParams = findViewCached<LinearLayout>(R.id.itemLayout).layoutParams.apply {
                height = it.itemHeight
            }
            // Each child is cast to HomeDataPanelItemView, since bindItems adds only that type.
            findViewCached<LinearLayout>(R.id.itemLayout).children.forEach { (it as HomeDataPanelItemView).applyStyle(newStyle) }
        } else null
    }

    fun bindMoreButton(moreInfo: NIndexMenuResponse.MenuData.MoreInfo?) :Boolean{
        if (moreInfo != null) {
            // The tag carries the data to onClick, so the button needs no separate field.
            findViewCached<AppCompatImageView>(R.id.moreBtn).tag = moreInfo
            findViewCached<AppCompatImageView>(R.id.moreBtn).setOnClickListener(this)
            findViewCached<AppCompatImageView>(R.id.moreBtn).visibility = VISIBLE
        } else {
            findViewCached<AppCompatImageView>(R.id.moreBtn).visibility = GONE
        }
        // Returns true in both branches.
        return true
    }

    fun bindItems(items: List<NIndexMenuResponse.MenuData.MenuItem2>?): Boolean {
        // A null or empty list hides the whole panel and leaves the existing cells in place.
        return if (items.isNullOrEmpty()) {
            visibility = GONE
            false
        } else {
            // The cell at each index is reused if it exists; otherwise a new one is created and
            // appended. The also call applies only to the new view, because the elvis operator
            // binds more loosely than the call chain.
            items.forEachIndexed { index, info ->
                val view = findViewCached<LinearLayout>(R.id.itemLayout).takeIf { index < it.childCount }
                    ?.run { getChildAt(index) as HomeDataPanelItemView } ?: createItemView()
                    .also { findViewCached<LinearLayout>(R.id.itemLayout).addView(it) }
                view.bindInfo(info)
            }
            // Extra cells are removed from the end; for example, 4 cells and 2 items bind the
            // first two and remove the last two.
            while (findViewCached<LinearLayout>(R.id.itemLayout).childCount > items.size) {
                findViewCached<LinearLayout>(R.id.itemLayout).removeViewAt(findViewCached<LinearLayout>(R.id.itemLayout).childCount - 1)
            }
            visibility = VISIBLE
            true
        }
    }

    private fun createItemView(): HomeDataPanelItemView {
        return HomeDataPanelItemView(context).also {
            // Zero width with weight 1 splits the row evenly across the cells.
            it.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            // New cells need the current style here, because applyStyle skips an unchanged style
            // and would never reach them.
            it.applyStyle(style)
        }
    }

    override fun onClick(v: View?) {
        // Only the more button is handled; bindMoreButton sets its tag before attaching the
        // listener.
        if(v?.id == R.id.moreBtn){
            val moreInfo = v.tag as NIndexMenuResponse.MenuData.MoreInfo
            jumpToMore(moreInfo.urlType, moreInfo.url, moreInfo.h5Title)
        }
    }

    private fun jumpToMore(urlType: Int, url: String?,  h5Title: String?) {
        PageJumper.getInstance().jump(context, urlType, url, h5Title)
        TrackUtil.track(h5Title)
    }

    /**
     * Same id-keyed view cache as in HomeDataPanelItemView; a null lookup is searched again next
     * time.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view as T
    }

}
