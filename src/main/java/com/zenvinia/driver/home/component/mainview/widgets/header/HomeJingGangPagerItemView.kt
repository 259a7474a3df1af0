/*
 * Renders one tile of the home menu strip, showing an icon, a title and a description with
 * highlighted parts. setIntroduceInfoViewData binds a new item, shows or hides the tile, and logs
 * an exposure event each time a distinct non-null item arrives. The view is its own image-load
 * callback and swaps in a placeholder icon when loading fails or yields nothing. A click opens the
 * item's jump URL through SchemeManager and logs a click event.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.foundation.tools.inflateLayout
import com.didi.sdk.foundation.tools.setTextSafely
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.NIndexMenuResponse
import com.zenvinia.driver.util.AnalyticsTracker

class HomeJingGangPagerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, ImageLoader.LoadCallback {
    /**
     * Currently bound item; compared on each bind and read on click.
     */
    private var itemInfo: NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo? = null
    /**
     * Holds the loaded drawable only when it is a GifDrawable; it is cleared when loading fails.
     */
    private var imageTarget: com.bumptech.glide.load.resource.gif.GifDrawable? = null

    init {
        inflateLayout(R.layout.view_home_jinggang_item, this, true)
        setBackgroundResource(R.drawable.bg_jinggang_item)
        setOnClickListener(this)
    }

    fun setIntroduceInfoViewData(data: NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo? ) {
        // Equal data returns early, so the exposure event below fires once per distinct item, not
        // on every rebind.
        if (itemInfo == data) {
            return
        }
        itemInfo = data
        if (data != null) {
            visibility = VISIBLE
            requireViewById<NetImageView>(R.id.iv_jingang_icon).loadImage(data.iconUrl, callback = this)
            requireViewById<KfTextView>(R.id.tv_title).setTextSafely(data.title)
            // A blank desc clears the text; otherwise desc is colour-wrapped with the highlight
            // colour and parsed as HTML.
            requireViewById<KfTextView>(R.id.tv_desc).text = if (helper.isBlankText(data.desc)) {
                ""
            } else {
                Html.fromHtml(
                    helper.toColorHtml(
                        data.desc,
                        AppInfoService.getInstance().getHighlightColor()
                    )
                )
            }
            AnalyticsTracker.trackMarketingResourceSwitch("home", data.logData)
        } else {
            visibility = GONE
        }
    }

    /**
     * On failure the icon falls back to the placeholder drawable, and the method returns true.
     */
    override fun onLoadFailed(): Boolean {
        this.imageTarget = null
        requireViewById<NetImageView>(R.id.iv_jingang_icon).setImageResource(R.drawable.home_bottom_jingang_icon_bg)
        return true
    }

    /**
     * A null drawable is handled like a failure. A non-null drawable returns false without
     * touching the view.
     */
    override fun onLoadSuccess(drawable: Drawable?): Boolean {
        this.imageTarget = drawable as? com.bumptech.glide.load.resource.gif.GifDrawable
        if (drawable == null) {
            requireViewById<NetImageView>(R.id.iv_jingang_icon).setImageResource(R.drawable.home_bottom_jingang_icon_bg)
            return true
        }
        return false
    }

    /**
     * The click is ignored when no item is bound or the tap is throttled. The jump passes an empty
     * string as its third argument.
     */
    override fun onClick(v: View) {
        val info = this.itemInfo
        if (info != null && !ClickThrottle.throttler.isRapidTap()) {
            SchemeManager.getInstance().jump(
                info.jumpUrl,
                info.jumpUrlTypeCode,
                ""
            )
            AnalyticsTracker.trackMarketingResourceClick("home", info.logData)
        }
    }
}
