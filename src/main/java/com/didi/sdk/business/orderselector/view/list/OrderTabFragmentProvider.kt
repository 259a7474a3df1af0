/*
 * Maps each order tab type to a creator that builds that tab's wrapper fragment, so a caller can
 * ask for a fragment by tab type alone. The map is built lazily on the first getFragment call and
 * then reused. Each call still creates a new fragment instance.
 */
package com.didi.sdk.business.orderselector.view.list

import androidx.fragment.app.Fragment
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.view.list.instant.InstantOrderWrapperFragment
import com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderWrapperFragment
import com.didi.sdk.business.orderselector.view.list.selector.SelectorOrderWrapperFragment

internal class OrderTabFragmentProvider {
    /**
     * The map is built on first access only. It holds creators, not fragments, so keeping it for
     * the provider's lifetime keeps no fragment alive.
     */
    private val tabCreatorsLazy = lazy {
        mapOf<OrderTabType, TabFragmentCreator>(
            OrderTabType.INSTANT to object : TabFragmentCreator {
                override fun createFragment(): InstantOrderWrapperFragment {
                    return InstantOrderWrapperFragment()
                }
            },
            OrderTabType.RESERVE to object : TabFragmentCreator {
                override fun createFragment(): ReserveOrderWrapperFragment {
                    return ReserveOrderWrapperFragment()
                }
            },
            OrderTabType.SELECTOR to object : TabFragmentCreator {
                override fun createFragment(): Fragment {
                    return SelectorOrderWrapperFragment()
                }
            }
        )
    }

    /**
     * Returns a new fragment on every call, never a cached one. Returns null when tabType has no
     * entry in the map.
     */
    fun getFragment(tabType: OrderTabType): Fragment? {
        val tabCreators = getTabCreators()
        val creator = tabCreators[tabType]
        return creator?.createFragment()
    }

    private fun getTabCreators(): Map<OrderTabType, TabFragmentCreator> {
        return tabCreatorsLazy.value
    }

    interface TabFragmentCreator {
        fun createFragment(): Fragment
    }
}
