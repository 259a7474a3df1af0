/*
 * Shows a hot-map card made of a location line, a tip line and a row of labels, and reacts to taps
 * on it. The card is hidden until setData receives non-null info. setData binds the info, sets
 * visibility and reports a show event. A tap on the card reports a click and opens HotMapActivity,
 * and a tap on the error tip changes the home page state. Child views are looked up through
 * findCachedView, which only works after the layout is inflated in init.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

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
import com.didi.sdk.keyreport.tools.DisplayUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.map.HotMapActivity
import com.zenvinia.driver.map.hotmap.util.ColorUtil
import com.zenvinia.driver.map.widgets.LabelGroup
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.homepage.HomeStateStore
import com.zenvinia.driver.pages.homepage.model.HomePopInfo
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

class HomeHotMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    LifecycleObserver {
    /**
     * Status value compared in bindData; when data.status equals it, the error tip is shown in
     * place of the normal tip.
     */
    private val errorStatus = 3
    /**
     * Current info, which only setData writes; null means the card is hidden.
     */
    var data: HomePopInfo.HotMapInfo? = null
        private set

    /**
     * Map from view id to the view found for it; created on first use in findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        orientation = HORIZONTAL
        // Left, top and bottom padding come from dimension resources; right padding is 0.
        setPadding(DimenUtil.getDimen(R.dimen.common_24x), DimenUtil.getDimen(R.dimen.common_14x), 0, DimenUtil.getDimen(R.dimen.common_29x))

        // attachToRoot is true, so the inflated children become children of this view, which the
        // findCachedView lookups just below need.
        LayoutInflater.from(context).inflate(R.layout.layout_home_hot_map_widget, this, true)

        (findCachedView(R.id.layout_home_hot_map) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.tips_error_tv) as KfTextView).setOnClickListener(this)

        // The card stays hidden until setData gets non-null data.
        visibility = GONE
    }

    override fun onClick(v: View?) {
        // takeIf returns null when isFastClick is true, so the when below matches nothing and the
        // tap is ignored.
        val viewId = v?.id?.takeIf { !ClickUtil.isFastClick() }

        when (viewId) {
            R.id.layout_home_hot_map -> {
                // The click is reported only when data is set, but HotMapActivity is started
                // either way.
                data?.let { TrackUtil.reportClick(it.labels) }
                context.startActivity(Intent(context, HotMapActivity::class.java))
            }
            R.id.tips_error_tv -> {
                // Passes the fixed state value 32 to HomeStateStore.
                HomeStateStore.setPageState(32)
            }
        }
    }

    /**
     * Returns false and changes nothing when the new info equals the current one by ==, so the
     * same info passed twice binds and reports only once; otherwise it returns true.
     */
    fun setData(data: HomePopInfo.HotMapInfo?): Boolean {
        if (this.data == data) return false

        this.data = data
        if (data != null) {
            visibility = VISIBLE
            bindData(data)

            // A show event is reported after binding, on each accepted non-null change.
            TrackUtil.reportShow(data.labels)
        } else {
            visibility = GONE
        }

        return true
    }

    /**
     * Shows the location, the tips and the labels of [data].
     */
    fun bindData(data: HomePopInfo.HotMapInfo) {
        // Location text is hidden when empty and shown with its text otherwise.
        if (StringUtils.isEmpty(data.location)) {
            (findCachedView(R.id.location_tv) as KfTextView).visibility = GONE
        } else {
            (findCachedView(R.id.location_tv) as KfTextView).visibility = VISIBLE

            (findCachedView(R.id.location_tv) as KfTextView).text = data.location ?: ""
        }

        // This visibility is set again by the status check below, which decides the final state of
        // tips_tv.
        if (StringUtils.isEmpty(data.tips)) {
            (findCachedView(R.id.tips_tv) as KfTextView).visibility = GONE
        } else {
            (findCachedView(R.id.tips_tv) as KfTextView).visibility = VISIBLE
        }

        // With the error status, tips_tv is hidden and tips_error_tv is shown whatever the tips
        // are; otherwise tips_tv gets the formatted HTML tips and is made visible, even when they
        // are empty.
        if (data.status == errorStatus) {
            (findCachedView(R.id.tips_tv) as KfTextView).visibility = GONE
            (findCachedView(R.id.tips_error_tv) as KfTextView).visibility = VISIBLE
        } else {
            (findCachedView(R.id.tips_error_tv) as KfTextView).visibility = GONE
            (findCachedView(R.id.tips_tv) as KfTextView).text = Html.fromHtml(StringUtils.formatHtml(data.tips) ?: "")
            (findCachedView(R.id.tips_tv) as KfTextView).visibility = VISIBLE

        }

        // Labels are rebuilt from scratch on each bind.
        addLabels(findCachedView(R.id.label_container) as LabelGroup, data)
    }

    private fun addLabels(viewGroup: ViewGroup, data: HomePopInfo.HotMapInfo) {
        // Old labels are cleared first, so null labels leave the container empty.
        viewGroup.removeAllViews()
        val labels = data.labels ?: return
        // The container's context must be an Activity for this cast to succeed.
        val activity = viewGroup.context as Activity
        // When the Activity is destroyed, no label views are created and no images are loaded.
        val tmpLabels = if (activity.isDestroyed) null else labels
        tmpLabels?.forEach { label ->
            if (!StringUtils.isEmpty(label.text)) {
                // attachToRoot is false; the child is added to the container at the end of this
                // block.
                val child = LayoutInflater.from(context).inflate(R.layout.layout_item_hot_map_label,
                    viewGroup, false
                )
                val ivLabelIcon = child.findViewById<ImageView>(R.id.iv_label_icon)
                val tvLabelText = child.findViewById<KfTextView>(R.id.label_text)

                tvLabelText.text = label.text
                // The icon is loaded through Glide only when it is non-empty; otherwise the icon
                // view is hidden.
                if (!StringUtils.isEmpty(label.icon)) {
                    ivLabelIcon.visibility = View.VISIBLE
                    Glide.with(viewGroup.context).load(label.icon).into(ivLabelIcon)
                } else {
                    ivLabelIcon.visibility = View.GONE
                }

                // A gradient background is set only when both colours are present; otherwise the
                // child keeps the background from its layout.
                if (!StringUtils.isEmpty(label.startColor) && !StringUtils.isEmpty(label.endColor)) {
                    val startColor = label.startColor
                    val endColor = label.endColor
                    // The gradient runs left to right from the start colour to the end colour,
                    // each parsed by ColorUtil.parseColor with 1F.
                    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            ColorUtil.parseColor(
                                startColor, 1F
                            ),
                            ColorUtil.parseColor(endColor, 1F)
                        )
                    )
                    // Corner radius of 2dp, converted to pixels for this screen.
                    gradientDrawable.cornerRadius = DisplayUtil.dp2px(child.context, 2F)
                    child.background = gradientDrawable
                }

                viewGroup.addView(child)
            }
        }
    }

    /**
     * Looks up a child view by id and keeps it for later lookups.
     */
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null from the map, whether the id is new or an earlier lookup found nothing, leads to
        // a findViewById call whose result is then stored.
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
