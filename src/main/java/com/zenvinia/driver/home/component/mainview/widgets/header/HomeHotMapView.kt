/*
 * Shows a home-screen heat-map card with a location line, a highlighted tip or a retry tip, and a
 * row of coloured label chips. setData filters out unchanged values, toggles the card's visibility
 * and hands non-null data to bindData, which fills the text views and then calls renderLabels to
 * rebuild the chips. A tap on the title area logs the labels and opens the heat-map activity. A
 * tap on the error tip asks HomePageManager to reload the heat-map section.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleObserver
import com.bumptech.glide.Glide
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.foundation.map.widgets.LabelGroup
import com.didi.sdk.foundation.tools.getDimen
import com.didi.sdk.foundation.tools.parseColorOrDefault
import com.didi.sdk.keyreport.tools.DensityUtil
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.model.HomePopInfo
import com.zenvinia.driver.util.AnalyticsTracker

/**
 * 首页热气图区域View
 */
class HomeHotMapView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), View.OnClickListener, LifecycleObserver {
    /**
     * Last value accepted by setData; used for the equality check there and for click tracking.
     */
    private var data: HomePopInfo.HotMapInfo? = null

    // type value for which the error tip is shown instead of the title tip
    private val ERROR_CODE = 3

    /**
     * The layout is inflated with attachToRoot true, so its children are direct descendants of
     * this view and requireViewById can find them.
     */
    init {
        orientation = HORIZONTAL
        setPadding(
            getDimen(R.dimen.home_margin_standard),
            getDimen(R.dimen.home_margin_half),
            0,
            getDimen(R.dimen.home_margin_double)
        )
        LayoutInflater.from(context).inflate(R.layout.view_home_hot_map, this, true)
        requireViewById<RelativeLayout>(R.id.rl_hot_map_title).setOnClickListener(this)
        requireViewById<KfTextView>(R.id.tips_error_tv).setOnClickListener(this)

        // Starts hidden, so nothing is drawn until setData receives non-null data.
        visibility = GONE
    }

    fun getData(): HomePopInfo.HotMapInfo? {
        return data
    }

    override fun onClick(v: View?) {
        // viewId is null when v is null or the tap is throttled as too rapid, and then no branch
        // of the when matches and the click is dropped.
        val viewId = v?.takeIf { !ClickThrottle.throttler.isRapidTap() }?.id

        when (viewId) {
            R.id.rl_hot_map_title ->  {
                // Tracking runs only when data is set, but the activity is launched either way.
                data?.let { AnalyticsTracker.trackHotMapCardClick(it.labels)}
                context.startActivity(Intent(context, ActivityService.getInstance().getHotMapActivityClass()))
            }

            // The retry tip asks for the heat-map section to be loaded again, using the
            // FLAG_HEAT_MAP flag.
            R.id.tips_error_tv -> HomePageManager.loadHomeData(HomePageManager.FLAG_HEAT_MAP)
        }
    }

    /**
     * Returns true when the stored value changed and the view was rebound or hidden. Returns false
     * when the new value is == to the old one, e.g. null after null, and then leaves the view
     * untouched.
     */
    fun setData(data: HomePopInfo.HotMapInfo?): Boolean {
        if (this.data == data) {
            return false
        }
        this.data = data
        if (data != null) {
            visibility = VISIBLE
            bindData(data)
        } else {
            visibility = GONE
        }
        return true
    }

    fun bindData(data: HomePopInfo.HotMapInfo) {
        // A blank poiName hides the location line rather than showing an empty row.
        if (helper.isBlankText(data.poiName)) {
            requireViewById<KfTextView>(R.id.location_tv).visibility = View.GONE
        } else {
            requireViewById<KfTextView>(R.id.location_tv).visibility = View.VISIBLE
            requireViewById<KfTextView>(R.id.location_tv).text = data.poiName ?: ""
        }

        // tips_tv visibility here follows extTitle, but the type check below can override it.
        if (!helper.isBlankText(data.extTitle)) {
            requireViewById<KfTextView>(R.id.tips_tv).visibility = View.VISIBLE
        } else {
            requireViewById<KfTextView>(R.id.tips_tv).visibility = View.GONE
        }

        // For type 3 the error tip replaces the normal tip, even when extTitle is non-blank.
        if (data.type == ERROR_CODE) {
            requireViewById<KfTextView>(R.id.tips_tv).visibility = View.GONE
            requireViewById<KfTextView>(R.id.tips_error_tv).visibility = View.VISIBLE
        } else {
            requireViewById<KfTextView>(R.id.tips_error_tv).visibility = View.GONE
            // extTitle is wrapped with the app highlight colour via toColorHtml and then parsed as
            // HTML; a null result becomes an empty string.
            requireViewById<KfTextView>(R.id.tips_tv).text = Html.fromHtml(
                helper.toColorHtml(data.extTitle, AppInfoService.getInstance().getHighlightColor()) ?: ""
            )
        }

        renderLabels(requireViewById<LabelGroup>(R.id.label_container), data)
    }

    /**
     * Clears the container first so a rebind never stacks old chips. It returns with the container
     * empty when labels is null or the hosting Activity is destroyed, so no Glide load is started
     * there. A non-Activity context skips that check.
     */
    private fun renderLabels(container: ViewGroup, data: HomePopInfo.HotMapInfo) {
        container.removeAllViews()
        val labels = data.labels ?: return
        val activity: Activity? = container.context as? Activity
        if (activity?.isDestroyed == true) {
            return
        }

        for (label in labels) {
            // Labels with a blank desc produce no chip at all.
            if (helper.isBlankText(label.desc)) {
                continue
            }

            // Inflated with attachToRoot false so the chip gets layout params from the container,
            // and is then added explicitly at the end of the loop.
            val labelBg = LayoutInflater.from(context)
                .inflate(R.layout.label_hot_map, container, false)
            val ivLabelIcon = labelBg.requireViewById<ImageView>(R.id.label_home_hot_map_icon)
            labelBg.requireViewById<KfTextView>(R.id.label_text).apply {
                text = label.desc
            }

            if (!helper.isBlankText(label.icon)) {
                ivLabelIcon.visibility = View.VISIBLE
                Glide.with(container.context).load(label.icon).into(ivLabelIcon)
            } else {
                ivLabelIcon.visibility = View.GONE
            }

            // A gradient background is applied only when both colours are non-blank; otherwise the
            // layout's own background stays.
            if (!helper.isBlankText(label.colorStart) && !helper.isBlankText(label.colorEnd)) {
                val color = intArrayOf(
                    label.colorStart.parseColorOrDefault(),
                    label.colorEnd.parseColorOrDefault()
                )
                labelBg.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
                    .apply {
                        // The 13dp corner radius is converted to pixels, e.g. about 26px on a
                        // density-2.0 screen.
                        cornerRadius = DensityUtil.dip2px(labelBg.context, 13f).toFloat()
                    }
            }
            container.addView(labelBg)
        }
    }
}
