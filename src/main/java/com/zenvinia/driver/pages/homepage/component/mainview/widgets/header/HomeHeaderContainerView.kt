/*
 * Stacks HomeHotMapView, HomeDataPanelView and HomeJingGangView vertically, followed by a divider
 * strip, and feeds them header data. The data panel's size follows the heat map: once the heat map
 * has its data, SMALL is used if it holds data, and NORMAL otherwise. bindData sets every part,
 * while bindPayloads updates only the parts whose keys are present and then checks the style
 * again.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.homepage.model.HomePageData
import com.zenvinia.driver.pages.homepage.model.HomePopInfo
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse

/**
 * 包含数据面板、热力图、精细化运营
 * */
class HomeHeaderContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val hotMapView: HomeHotMapView
    private val dataPanelView: HomeDataPanelView
    private val jingGangView: HomeJingGangView

    init {
        orientation = VERTICAL
        // Sets its own layout params so it fills the width even when added without any.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Each child receives the container's attrs and defStyleAttr.
        hotMapView = HomeHotMapView(context, attrs, defStyleAttr).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        dataPanelView = HomeDataPanelView(context, attrs, defStyleAttr).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        jingGangView = HomeJingGangView(context, attrs, defStyleAttr).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        // Divider strip below the three views; its height comes from
        // home_data_panel_divider_height.
        addView(View(context).apply { setBackgroundResource(R.color.color_f5f6fa) }, LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.getDimen(R.dimen.home_data_panel_divider_height)
        ))

        setBackgroundResource(R.drawable.hx_background_homepage_view_content)
    }

    fun bindData(data: HomePageData.HeaderData) {
        hotMapView.setData(data.hotMapInfo)
        // Read after setData, so the style matches the heat map data just set.
        val dataPanelStyle = if (hotMapView.data != null) HomeDataPanelView.StyleAttrs.SMALL else HomeDataPanelView.StyleAttrs.NORMAL
        // The style is applied before bindItems, so any cells created there already use it.
        dataPanelView.applyStyle(dataPanelStyle)
        dataPanelView.bindItems(data.dataItems)
        dataPanelView.bindMoreButton(data.moreInfo)
        jingGangView.showSingleItem(data.jingGangItem)
    }


    @Suppress("UNCHECKED_CAST")
    fun bindPayloads(payloads: Map<String, Any?>) {
        // containsKey is used so an explicit null value still reaches the view and clears it.
        if (payloads.containsKey("hm")) {
            hotMapView.setData(payloads["hm"] as HomePopInfo.HotMapInfo?)
        }
        if (payloads.containsKey("dp")) {
            dataPanelView.bindItems(payloads["dp"] as List<NIndexMenuResponse.MenuData.MenuItem2>?)
        }
        if (payloads.containsKey("dpm")) {
            dataPanelView.bindMoreButton(payloads["dpm"] as NIndexMenuResponse.MenuData.MoreInfo?)
        }
        // Checked on every call, even without an "hm" key; cells added for "dp" above carry the
        // previous style and are restyled here only if the style changes.
        val dataPanelStyle = if (hotMapView.data != null) HomeDataPanelView.StyleAttrs.SMALL else HomeDataPanelView.StyleAttrs.NORMAL
        dataPanelView.applyStyle(dataPanelStyle)
        if (payloads.containsKey("r")) {
            jingGangView.setItems(payloads["r"] as List<NIndexMenuResponse.MenuData.MenuItem2>?)
        }
    }

}
