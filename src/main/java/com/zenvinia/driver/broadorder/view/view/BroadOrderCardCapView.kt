/*
 * A horizontal banner strip that shows a cap's title, icon and background, and stays hidden until
 * bind gives it content. bind fills in the text and icon at once. A blank bgUrl gets the default
 * drawable and shows the strip right away, while any other URL is handed to a background executor,
 * whose loader posts the result back to the UI thread. boundCap records the last cap bound, so a
 * late result for an older cap is dropped.
 */
package com.zenvinia.driver.broadorder.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.ui.banner.util.BannerViewHelper
import com.zenvinia.driver.util.BackgroundExecutor
import com.zenvinia.driver.util.StringUtil
import java.util.concurrent.TimeUnit

class BroadOrderCardCapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val iconView: NetImageView
    private val titleView: TextView
    private var boundCap: BroadOrder.CapInfo? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.layout_broadorder_card_cap, this, true)
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(R.id.titleView)
        visibility = View.GONE
        BannerViewHelper.applyRadius(
            this,
            resources.getDimensionPixelSize(R.dimen.dimen_radius_small)
        )
    }

    fun bind(cap: BroadOrder.CapInfo?): BroadOrder.CapInfo? {
        // A null cap or an empty title returns null and leaves the view as it was, including
        // boundCap and visibility.
        if (cap == null || StringUtil.isEmpty(cap.title)) return null
        boundCap = cap
        titleView.text = cap.title
        iconView.loadUrl(cap.iconUrl)
        val bgUrl = cap.bgUrl
        if (bgUrl == null || bgUrl.isBlank()) {
            setBackgroundResource(R.drawable.drawable_car_level_desc_bg)
            visibility = View.VISIBLE
        } else {
            // The background image is loaded off the main thread and applied on the UI thread.
            val executor = BackgroundExecutor.get()
            executor.execute(BroadOrderCardBgLoader(cap, this))
        }
        return cap
    }

    private class BroadOrderCardBgLoader(
        private val info: BroadOrder.CapInfo,
        private val view: BroadOrderCardCapView
    ) :
        Runnable {
        override fun run() {
            val drawable = ImageLoader.loadDrawable(
                view.context,
                info.bgUrl,
                0,
                0,
                5,
                TimeUnit.SECONDS
            )
            ThreadUtils.runOnUiThread {
                // Reference check: if bind ran again with another cap while this load was pending,
                // this result is stale and is discarded.
                if (view.boundCap !== info) return@runOnUiThread
                // A null drawable falls back to the same default background used for a blank
                // bgUrl, so the strip still appears.
                if (drawable != null) {
                    view.background = drawable
                } else {
                    view.setBackgroundResource(R.drawable.drawable_car_level_desc_bg)
                }
                view.visibility = View.VISIBLE
            }
        }
    }
}
