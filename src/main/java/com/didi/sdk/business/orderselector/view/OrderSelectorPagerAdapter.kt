/*
 * Supplies one fragment per tab type to the pager. tabTypes and fragments are kept as parallel
 * lists, so one position indexes both a title and a fragment. setTabs rebuilds both lists only
 * when the given list differs, and it skips any type for which the provider returns null.
 */
package com.didi.sdk.business.orderselector.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.view.list.OrderTabFragmentProvider

/**
 * 只有当前页的 Fragment 会进入 RESUMED 状态
 */
class OrderSelectorPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentFactory = OrderTabFragmentProvider()
    private val tabTypes = ArrayList<OrderTabType>()
    private val fragments = ArrayList<Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getTabTitle(position)
    }

    fun setTabs(tabs: List<OrderTabType>) {
        if(tabTypes != tabs) {
            tabTypes.clear()
            fragments.clear()
            tabs.forEachIndexed{index: Int, item: OrderTabType->
                fragmentFactory.getFragment(item)?.apply {
                    tabTypes.add(tabs[index])
                    fragments.add(this)
                }
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun getTabTitle(position: Int): String {
        return tabTypes[position].title
    }

    /**
     * POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the pager
     * re-instantiates items after setTabs changes the lists.
     */
    override fun getItemPosition(`object`: Any): Int {
        // 让notifyDataSetChanged生效，重新调用instantiateItem
        return POSITION_NONE
    }
}
