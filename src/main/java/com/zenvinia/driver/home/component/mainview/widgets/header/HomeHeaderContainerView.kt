/*
 * Stacks three header sections vertically, a HomeHotMapView, a HomeDataPanelView and a
 * HomeJingGangView, and routes header data to them. bindData fills every section from a
 * HeaderInfo, while bindPayloads updates only the sections whose keys are present. In both paths
 * the data panel's style follows the hot map: NORMAL when hotMapView.getData() returns null and
 * SMALL otherwise. For that reason the hot map's data must be set before the style is chosen.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.HomePageData
import com.zenvinia.driver.home.model.HomePopInfo
import com.zenvinia.driver.home.model.NIndexMenuResponse

class HomeHeaderContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val hotMapView: HomeHotMapView
    private val dataPanelView: HomeDataPanelView
    private val jingGangView: HomeJingGangView

    init {
        // Children may draw outside this view's bounds and its padding.
        clipChildren = false
        clipToPadding = false
        setBackgroundResource(R.color.main_view_hearder_bg)
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Each section is given this container's attrs and defStyleAttr.
        hotMapView = HomeHotMapView(context, attrs, defStyleAttr)
        hotMapView.also {
            addView(
                it,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            it.setBackgroundResource(R.drawable.common_card_bg_s9)
        }

        dataPanelView = HomeDataPanelView(context, attrs, defStyleAttr)
        dataPanelView.also {
            addView(
                it,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            it.setBackgroundResource(R.drawable.common_card_bg_s9)
        }

        jingGangView = HomeJingGangView(context, attrs, defStyleAttr)
        jingGangView.also {
            addView(
                it,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
        setPadding(0, 0, 0, FragmentHelper.dimen(R.dimen.main_view_header_padding_bottom))
    }

    fun bindData(data: HomePageData.HeaderInfo) {
        hotMapView.setData(data.getHotMapInfo())
        // Styling before bindItems lets item views created during that bind pick up the new style
        // when they are created.
        dataPanelView.applyStyle(
            when (hotMapView.getData()) {
                null -> HomeDataPanelView.StyleAttrs.NORMAL
                else -> HomeDataPanelView.StyleAttrs.SMALL
            }
        )
        dataPanelView.bindItems(data.getDataPanelInfo())
        dataPanelView.bindMore(data.getDataPanelMoreInfo())
        jingGangView.setMenuItems(data.getIntroduceRewardInfo())
    }

    fun bindPayloads(payloads: Map<String, Any?>) {
        // A key that is present with a null value still calls the setter with null; for "dp" that
        // hides the data panel, and for "dpm" it hides the more button.
        if (payloads.containsKey("hm")) {
            hotMapView.setData(payloads["hm"] as HomePopInfo.HotMapInfo?)
        }
        if (payloads.containsKey("dp")) {
            dataPanelView.bindItems(payloads["dp"] as List<NIndexMenuResponse.IndexMenuData.SubInfo>?)
        }
        if (payloads.containsKey("dpm")) {
            dataPanelView.bindMore(payloads["dpm"] as NIndexMenuResponse.IndexMenuData.DataMore?)
        }
        // Runs on every payload call, even without "hm", and applyStyle does nothing when the
        // style is unchanged. It comes after "dp" so that children added there are restyled too.
        dataPanelView.applyStyle(
            when (hotMapView.getData()) {
                null -> HomeDataPanelView.StyleAttrs.NORMAL
                else -> HomeDataPanelView.StyleAttrs.SMALL
            }
        )
        if (payloads.containsKey("r")) {
            jingGangView.setMenuItems(payloads["r"] as List<NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo>?)
        }
    }
}
