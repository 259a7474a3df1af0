/*
 * Hosts the order selector screen: a TabLayout bound to an XViewPager whose pages come from
 * OrderSelectorPagerAdapter. onCreate keeps only those default tab types that the server tab
 * config lists, renames them from the config, and hands them to the adapter before the TabLayout
 * is bound to the pager. Each ACTION_DOWN is forwarded to three list ViewModels scoped to this
 * activity through ViewModelProvider(this). Selecting or unselecting a tab toggles fake bold and
 * text size on that tab's TextView.
 */
package com.didi.sdk.business.orderselector.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.business.api.ConfigService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.view.list.instant.InstantOrderListViewModel
import com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListViewModel
import com.didi.sdk.business.orderselector.view.list.selector.SelectorOrderListViewModel
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.XViewPager
import com.google.android.material.tabs.TabLayout

/**
 * 订单选择器的页面
 */

class OrderSelectorActivity : BaseRawActivity(), View.OnClickListener, TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    /**
     * These are lazy and only read in dispatchTouchEvent, so each ViewModel is first obtained on
     * the first finger-down, not in onCreate.
     */
    private val mInstantOrderViewModel by lazy {
        ViewModelProvider(this).get(InstantOrderListViewModel::class.java)
    }
    private val mReserveOrderViewModel by lazy {
        ViewModelProvider(this).get(ReserveOrderListViewModel::class.java)
    }
    private val mSelectorOrderViewModel by lazy {
        ViewModelProvider(this).get(SelectorOrderListViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the application context. Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not an
            // Activity.
            val appCtx = context ?: ContextProviderService.getInstance().appContext
            val intent = Intent(appCtx, OrderSelectorActivity::class.java)
            if(appCtx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            appCtx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        useDefaultSetup = false
        activityConfig = BaseRawActivity.ActivityConfig.Builder(BaseRawActivity.ActivityConfig.create()).setEnabled(true).build()

        setContentView(R.layout.olos_act_order_selector)

        findViewById<View>(R.id.btn_close).setOnClickListener(this)

        // 按服务端下发的 tab 配置过滤
        val serverTabs = ConfigService.getInstance().localConfig.tabsConfig?.value?.tabs
        // When the config, its value or its tabs is null, any yields null, which is not equal to
        // true, so every tab is dropped. Kept tabs follow this default order, not the server
        // order. For example, a server list of [SELECTOR, INSTANT] gives [INSTANT, SELECTOR].
        var tabs = listOf(
            OrderTabType.INSTANT,
            OrderTabType.RESERVE,
            OrderTabType.SELECTOR
        ).filter{ tabType->
            serverTabs?.any {
                // apply is used only to rename the tab. It writes the title on the OrderTabType
                // instance itself, so the change outlasts this screen. Because any stops at the
                // first match, only the first matching server entry can supply the name.
                it.apply {
                    // 根据对应的 type，用服务端下发的名称 name 来替换默认名称
                    if (type == tabType.value) {
                        if (!name.isNullOrEmpty()) {
                            tabType.title = name!!
                        }
                    }
                }

                it.type == tabType.value
            } == true
        }

        findViewById<XViewPager>(R.id.vp_content).apply {
            // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from
            // the adapter's page titles.
            adapter = OrderSelectorPagerAdapter(supportFragmentManager).apply {
                setTabs(tabs)
            }
        }

        findViewById<TabLayout>(R.id.tab_layout).apply {
            setupWithViewPager(this@OrderSelectorActivity.findViewById<XViewPager>(R.id.vp_content))
            addOnTabSelectedListener(this@OrderSelectorActivity)

            // 单个Tab时
            if(this@OrderSelectorActivity.findViewById<XViewPager>(R.id.vp_content)?.adapter?.count == 1) {
                // 去掉选中 Tab 底部的指示条
                setSelectedTabIndicator(null)
                setSelectedTabIndicatorColor(0)
                // 文本颜色
                setTabTextColors(Color.BLACK, Color.BLACK)
            }
        }
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 手指按下时通知各列表的 ViewModel
        (if (ev?.action == MotionEvent.ACTION_DOWN) ev else null)?.apply {
            mInstantOrderViewModel.trackTouch(this)
            mReserveOrderViewModel.onTouchEvent(this)
            mSelectorOrderViewModel.onTouchEvent(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Only the first TextView child of the tab view is restyled. The dimension is passed as
        // pixels, hence COMPLEX_UNIT_PX.
        tab.view.children.filterIsInstance<TextView>().firstOrNull()?.apply {
            paint?.isFakeBoldText = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FragmentHelper.getDimension(R.dimen.olos_tab_text_normal_size)
            )
            // invalidate redraws the text, since the fake-bold flag on the paint does not schedule
            // a redraw by itself.
            invalidate()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.view.children.filterIsInstance<TextView>().firstOrNull()?.apply {
            paint?.isFakeBoldText = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FragmentHelper.getDimension(R.dimen.olos_tab_text_select_size)
            )
            invalidate()
        }
    }

}
