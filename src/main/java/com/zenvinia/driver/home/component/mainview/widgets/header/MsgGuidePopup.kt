/*
 * Shows a bubble popup holding a network image next to an anchor view, and opens a web page when
 * the image is tapped. showGuide builds the popup once, then loads the image; the popup is
 * positioned and shown only when the load succeeds, and a failed load logs and dismisses.
 * pendingShow ties these paths together: dismiss clears it, so an image that finishes loading
 * after a dismiss is not shown.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.widgets.BubblePopup
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.AnalyticsTracker
import kotlin.math.abs

class MsgGuidePopup(private val anchorView: View) {
    private var context: Context = anchorView.context
    private var popup: BubblePopup? = null
    private var imageView: NetImageView? = null

    /**
     * Read when the image is clicked, so the latest showGuide call decides where a tap leads.
     */
    private var jumpUrl: String = ""

    private var pendingShow = false

    fun showGuide(imageUrl: String, jumpUrl: String) {
        this.jumpUrl = jumpUrl
        pendingShow = true
        if (popup == null) {
            createPopup()
        }
        imageView?.let {
            // The popup is shown only from this callback's success path, so it never appears
            // before the image has loaded.
            it.loadImage(imageUrl, callback = object : ImageLoader.LoadCallback {
                override fun onLoadFailed(): Boolean {
                    Logger2.getInstance().log("TitleMsgGuidePop load guide pop onLoadFail, url=" + imageUrl)
                    dismiss()
                    return false
                }

                override fun onLoadSuccess(drawable: Drawable?): Boolean {
                    if (pendingShow) {
                        positionAndShow()
                    }
                    return false
                }
            })
        }
    }

    fun dismiss() {
        // Cancels a pending show, so a load that completes later does not show the guide.
        pendingShow = false
        if (popup?.isShowing() == true) {
            popup?.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun createPopup() {
        // Inflated without a parent, hence the lint suppression; the popup takes this view as its
        // content.
        val view: View = LayoutInflater.from(context).inflate(R.layout.pop_home_title_bar, null)
        imageView = view.requireViewById(R.id.niv_guide)
        imageView?.setOnClickListener {
            if (ClickThrottle.throttler.isRapidTap()) {
                return@setOnClickListener
            }
            WebNavigator.getInstance().open(context, jumpUrl)
            AnalyticsTracker.trackHomeTouchPopupClick()
        }
        popup = BubblePopup.BubblePopupBuilder()
                .setContentView(view)
                .setCancelable(false)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .build(context)
    }

    private fun positionAndShow() {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // x is shifted left of the anchor by home_title_bubble_dx, and y adds half the gap between
        // title_heigth and the anchor height. For example, a 48 px title and a 32 px anchor place
        // y at the anchor top plus 8. abs keeps that offset positive even when the anchor is the
        // taller of the two.
        popup?.showAtLocation(anchorView, 0,
                location[0] - FragmentHelper.getDimensionPixelSize(R.dimen.home_title_bubble_dx),
                location[1] + abs(FragmentHelper.getDimensionPixelSize(R.dimen.title_heigth) - anchorView.height) / 2)
        AnalyticsTracker.trackHomeTouchPopupSwitch()
    }

    companion object
}
