/*
 * Shows IntroduceRewardInfo entries as a horizontally paged grid, four per page, with a dot
 * indicator and a pager whose height follows the page on screen. setMenuItems splits the list into
 * the adapter's pages, then syncs the dots and posts a height update. The adapter records each
 * page's height, as returned by HomeJingGangPagerView.bindItems, when it instantiates that page.
 * IndicatorPageListener reads those recorded heights to blend the pager height while swiping and
 * to snap it when scrolling stops, and it keeps the selected dot in step with the current page.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.forEach
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo

class HomeJingGangView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val indicatorView: LinearLayout
    private val pager: ViewPager
    /**
     * Starts with no pages, so no heights or page views exist until the first non-empty
     * setMenuItems; its pages list is the same object that buildPages fills and that the listener
     * reads.
     */
    private val pagerAdapter = JingGangPagerAdapter(mutableListOf())
    private val pageListener: IndicatorPageListener

    init {
        clipChildren = false
        clipToPadding = false
        orientation = VERTICAL
        FragmentHelper.inflate(R.layout.f_home_header_jinggang, this, true)
        indicatorView = findViewById(R.id.indicatorView)
        pager = findViewById(R.id.vp_fragment_home_header_jinggang_pager)
        pager.adapter = pagerAdapter
        pageListener = IndicatorPageListener(pager, pagerAdapter, indicatorView)
        pager.addOnPageChangeListener(pageListener)
    }

    /**
     * 设置资源位
     */
    fun setMenuItems(items: List<IntroduceRewardInfo>?): Boolean {
        // Returns false and leaves the view as it is when items is non-empty and equals the items
        // currently paged; any other input rebuilds or hides the view and returns true.
        if (!items.isNullOrEmpty() && items == pagerAdapter.pages.flatten()) {
            return false
        }
        (if (items.isNullOrEmpty()) null else items)
                ?.also { buildPages(it) }
                ?.also { updateIndicator(pagerAdapter.pages) }
                ?.also { adjustPagerHeight() }
                ?.also { this.visibility = View.VISIBLE }
                ?: run { this.visibility = View.GONE }
        return true
    }

    /**
     * 分页组装数据，每页4个
     */
    private fun buildPages(items: List<IntroduceRewardInfo>) {
        // Cleared in place because pages is a read-only property that exposes the adapter's own
        // list, so the chunks below are written straight into the adapter's data.
        pagerAdapter.pages.clear()
        var page: MutableList<IntroduceRewardInfo>? = null
        // A new page starts at indices 0, 4, 8 and so on; 10 items yield pages of 4, 4 and 2
        // entries, and page is set at index 0 before the first add.
        items.forEachIndexed { index, item ->
            if (index % 4 == 0) {
                page = mutableListOf()
                pagerAdapter.pages.add(page!!)
            }
            page!!.add(item)
        }
        // This also resizes the adapter's height and view caches to the new page count before the
        // pager re-creates its pages.
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * 更新指示器
     */
    private fun updateIndicator(items: List<MutableList<IntroduceRewardInfo>>) {
        // A single page shows no indicator; otherwise dots are removed from the end or appended
        // until there is exactly one per page.
        if (items.size > 1) {
            while (indicatorView.childCount > items.size) {
                indicatorView.removeView(indicatorView.getChildAt(indicatorView.childCount - 1))
            }
            while (indicatorView.childCount < items.size) {
                val imageView = ImageView(context)
                imageView.setBackgroundResource(R.drawable.bg_home_header_jinggang_indicator_selector)
                indicatorView.addView(imageView, LayoutParams(
                        FragmentHelper.getDimensionPixelSize(R.dimen.home_header_jinggang_indicator_size),
                        FragmentHelper.getDimensionPixelSize(R.dimen.home_header_jinggang_indicator_size)))
            }
            // Selection is taken from the pager's current item, so the dots match after a rebuild
            // even when no page-change callback follows it.
            indicatorView.forEach { it.isSelected = indicatorView.indexOfChild(it) == pager.currentItem }
            indicatorView.visibility = View.VISIBLE
        } else {
            indicatorView.visibility = View.GONE
        }
    }

    /**
     * 按当前页的高度设置Pager的高度
     */
    private fun adjustPagerHeight() {
        // Deferred with post because pageHeights entries stay 0 until instantiateItem binds their
        // page, so reading right after the data change could yield 0.
        pager.post {
            pager.layoutParams = pager.layoutParams.also { it.height = pagerAdapter.pageHeights[pager.currentItem] }
        }
    }

    /**
     * 金刚位ViewPager的适配器
     */
    class JingGangPagerAdapter(private val data: MutableList<MutableList<IntroduceRewardInfo>>) : PagerAdapter() {


        /**
         * 每页的高度数组
         */
        var pageHeights = IntArray(data.size)
            /**
             * Replaced only by notifyDataSetChanged; an entry stays 0 until instantiateItem has
             * bound that page.
             */
            private set

        /**
         * 缓存HomeJingGangPagerView实例
         */
        private var pageViews = arrayOfNulls<HomeJingGangPagerView>(data.size)

        /**
         * Returns data itself rather than a copy, so any change to it must be followed by
         * notifyDataSetChanged to resize the height and view caches.
         */
        val pages: MutableList<MutableList<IntroduceRewardInfo>>
            get() = data

        /**
         * 更新数据需要重置pageHeights, pageViews
         */
        override fun notifyDataSetChanged() {
            // The arrays are reallocated before super triggers re-instantiation, because
            // instantiateItem indexes them by position and would overrun arrays sized for fewer
            // pages; this drops all cached heights and views.
            pageHeights = IntArray(data.size)
            pageViews = arrayOfNulls(data.size)
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int = data.size

        /**
         * instantiateItem returns the page view itself as the key object.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view is only detached; pageViews still holds it, so instantiateItem reattaches
            // and rebinds it when that position returns.
            container.removeView(`object` as HomeJingGangPagerView)
        }

        /**
         * POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
         * so each rebuilt page is bound again.
         */
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = data[position]
            // The cached view for this position is reused when present, otherwise a new one is
            // created, and in both cases it is added to the container.
            val view = (pageViews[position] ?: HomeJingGangPagerView(container.context)).also { container.addView(it) }
            pageViews[position] = view
            // bindItems returns the page height, which adjustPagerHeight and the listener use to
            // size the pager.
            pageHeights[position] = view.bindItems(position, item)
            return view
        }
    }

    /**
     * ViewPager换页时同步indicator的选中状态，并调整Pager的高度
     */
    class IndicatorPageListener(private val viewPager: ViewPager, private val pagerAdapter: JingGangPagerAdapter, private val indicatorView: LinearLayout) : ViewPager.OnPageChangeListener {

        /**
         * 记录起始的scrollX,相对于第一页左边位置的偏移
         */
        private var scrollStartX: Int = 0

        /**
         * Height and index of the page that was current when dragging began or scrolling last went
         * idle; this is the baseline for interpolation.
         */
        private var currentHeight: Int = 0
        private var currentPage: Int = 0

        override fun onPageScrollStateChanged(state: Int) {
            // The baseline is captured only at drag start and at rest, not while settling, so a
            // fling keeps interpolating from the page it left.
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                scrollStartX = viewPager.scrollX
                currentPage = viewPager.currentItem
                currentHeight = pagerAdapter.pageHeights[currentPage]
            }

            //当滑动结束时设置当前页的高度
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Snaps to the exact recorded height, which clears any rounding left by the
                // interpolation.
                viewPager.layoutParams = viewPager.layoutParams.also { it.height = pagerAdapter.pageHeights[viewPager.currentItem] }
            }

        }

        override fun onPageSelected(position: Int) {
            indicatorView.forEach { it.isSelected = indicatorView.indexOfChild(it) == position }
        }

        /**
         * Neighbour indices are clamped to the first and last page, so dragging past either end
         * blends toward the current page's own height and the height stays put.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Offsets this small mean the pager sits on a page boundary, so no height is computed.
            if (positionOffset <= 0.001f) {
                return
            }
            //通过Pager显示的scrollX值判断向左/向右滑动
            val height = if (viewPager.scrollX >= scrollStartX) {
                //向左滑动，取下一页的高度
                val nextHeight = pagerAdapter.pageHeights[if (currentPage < pagerAdapter.pages.size - 1) currentPage + 1 else pagerAdapter.pages.size - 1]
                //加上滑动的偏移量，得到实时高度
                (currentHeight + (nextHeight - currentHeight) * positionOffset + .5f).toInt()
            } else {
                //向右滑动，取上一页的高度
                val preHeight = pagerAdapter.pageHeights[if (currentPage > 0) currentPage - 1 else 0]
                //减去滑动的偏移量，得到实时高度
                (currentHeight + (preHeight - currentHeight) * (1 - positionOffset) + .5f).toInt()
            }
            // Example: from a 200 px page toward a 100 px next page at positionOffset 0.25, the
            // height is (200 - 100 * 0.25 + 0.5).toInt() = 175. When dragging back, position is
            // the previous page and the offset falls from 1 to 0, so 1 - positionOffset rises from
            // 0.
            viewPager.layoutParams = viewPager.layoutParams.also { it.height = height }
        }
    }
}
