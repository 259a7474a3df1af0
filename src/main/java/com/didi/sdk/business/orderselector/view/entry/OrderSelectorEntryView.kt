/*
 * Shows a home-screen entry that opens the order selector, plus an optional image bubble beside
 * it. While attached to a window, the view observes a tabs-config LiveData. Each config with tabs
 * makes the entry visible and sends its bubble URL to Glide. A config without tabs hides the
 * entry. A loaded image becomes the bubble's background, and the bubble's width is scaled from the
 * image's aspect ratio at its current height. The close area is then given that width, capped by a
 * dimension. Tracking calls record entry shows and clicks, and bubble shows and closes.
 */
package com.didi.sdk.business.orderselector.view.entry

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.sdk.business.api.ConfigService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.view.OrderSelectorActivity
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.SpannableUtilsKt
import kotlin.math.roundToInt

class OrderSelectorEntryView @JvmOverloads constructor(
    context: Context,
    attI: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attI, defStyleAttr), View.OnClickListener, LifecycleObserver,
    Observer<OrderSelectorServiceProvider.TabsConfig> {

    init {
        LayoutInflater.from(context).inflate(R.layout.order_selector_entry_view, this, true)
    }

    /**
     * Last config that had tabs. It stays null until the first such emission and is not cleared
     * when a later config has no tabs.
     */
    private var info: OrderSelectorServiceProvider.TabsConfig? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(R.id.os_img_entry_main).setOnClickListener(this)
        findViewById<View>(R.id.mViewCloseBubble).setOnClickListener(this)
        // observeForever is not bound to a lifecycle, so the removeObserver in
        // onDetachedFromWindow is what stops updates. Any Throwable, including the one from !!
        // when orderLiveData is null, is swallowed so attaching still completes.
        try {
            ConfigService.getInstance().localConfig.orderLiveData!!.observeForever(this)
        } catch (e: Throwable) {}
    }

    override fun onDetachedFromWindow() {
        try {
            ConfigService.getInstance().localConfig.orderLiveData!!.removeObserver(this)
        } catch (e: Throwable) {}
        findViewById<ImageView>(R.id.os_img_entry_main).setOnClickListener(null)
        findViewById<View>(R.id.mViewCloseBubble).setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        // One listener serves both views, so the clicked view is matched against fresh
        // findViewById lookups.
        if (v == findViewById<ImageView>(R.id.os_img_entry_main)) {
            //选单入口点击
            OrderSelectorTracking.tracker.trackHomeChooseOrderClick()
            // Starts the selector from whatever BaseRawActivity reports as current, not from this
            // view's context.
            OrderSelectorActivity.start(BaseRawActivity.getCurrentActivity())
        } else if (v == findViewById<View>(R.id.mViewCloseBubble)) {
            //隐藏气泡
            val bubble = findViewById<RelativeLayout>(R.id.mContainerHomeBubble)
            bubble.visibility = View.GONE
            // Clears the URL on the kept config object. The next onChanged replaces info, so a new
            // non-blank URL shows the bubble again.
            info?.imageUrl = null

            OrderSelectorTracking.tracker.trackHomeBubbleClose()
        }
    }

    /**
     * Runs on ON_START of any Lifecycle this observer is added to, and tracks a show only while
     * the entry is visible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (visibility == View.VISIBLE) {
            //选单入口展示
            OrderSelectorTracking.tracker.trackHomeChooseOrderShow()
        }
    }

    override fun onChanged(info: OrderSelectorServiceProvider.TabsConfig?) {
        // A null config, null tabs or an empty tabs list all become null. For example, tabs = []
        // hides the entry.
        val data = if (info?.tabs.isNullOrEmpty()) null else info
        if (data != null) {
            //有可配置的tab时，展示入口
            this.info = data
            // Tracks a show only on the hidden-to-visible transition, so repeated emissions with
            // tabs are not counted twice.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                //选单入口展示
                OrderSelectorTracking.tracker.trackHomeChooseOrderShow()
            }
            updateBubbleUrl(data.imageUrl)
        } else {
            // The previous info and bubble state are left as they were inside the hidden entry.
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    private fun updateBubbleUrl(url: String?) {
        // A blank URL hides the bubble immediately. Any other URL is loaded, and the bubble is
        // shown or hidden when Glide calls back.
        if (SpannableUtilsKt.helper.isBlankText(url)) {
            val bubble = findViewById<RelativeLayout>(R.id.mContainerHomeBubble)
            bubble.visibility = View.GONE
        } else {
            loadBubbleImage(url!!)
        }
    }

    private fun loadBubbleImage(url: String) {
        // A SimpleTarget receives the Drawable instead of an ImageView, so showBubble can apply it
        // as a background.
        Glide.with(this.context).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                showBubble(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load hides the bubble and logs the URL.
                showBubble(null)
                Logger2.getInstance().error(
                    "Failed to load pop of OrderSelectorEntryView ,url = $url"
                )
            }
        })
    }

    private fun showBubble(drawable: Drawable?) {
        if (drawable != null) {
            val bubble = findViewById<AppCompatImageView>(R.id.mIvHomeBubble)
            // The size is applied before the container is made visible.
            applyBackgroundAspect(bubble, drawable)
            val lay = findViewById<RelativeLayout>(R.id.mContainerHomeBubble)
            lay.visibility = View.VISIBLE
            OrderSelectorTracking.tracker.trackHomeBubbleShow()
        } else {
            val bubble = findViewById<RelativeLayout>(R.id.mContainerHomeBubble)
            bubble.visibility = View.GONE
        }
    }

    /**
     * Width-to-height ratio last applied to the bubble. 0f means none has been applied yet, and an
     * unchanged ratio skips resizing.
     */
    private var aspectRatio = 0f
    private fun applyBackgroundAspect(target: View, drawable: Drawable?) {
        // Posting defers the work until target has been laid out, so target.height is measured.
        target.post {
            target.background = drawable
            val w = drawable?.intrinsicWidth ?: 0
            val h = drawable?.intrinsicHeight ?: 0
            if (w > 0 && h > 0 && (aspectRatio == 0f || aspectRatio != (w.toFloat() / h))) {
                aspectRatio = w.toFloat() / h
                // Keeps the image's ratio at the current height. For example, a 300×100 image in a
                // 40px-high view gives a width of 120.
                val width = target.height * w.toFloat() / h.toFloat()
                target.layoutParams.width = width.roundToInt()
                applyCloseWidth(target.layoutParams.width)
            }
        }
    }

    private fun applyCloseWidth(width: Int) {
        val maxWidth = FragmentHelper.dimen(R.dimen.os_entry_close_max_width)
        // For example, a bubble 120px wide with a 100px maximum gives a close area 100px wide.
        val finalWidth = width.coerceAtMost(maxWidth)
        val targetView = findViewById<View>(R.id.mViewCloseBubble)
        val layParams = findViewById<View>(R.id.mViewCloseBubble).layoutParams
        layParams.width = finalWidth
        // Reassigning layoutParams makes the close view lay out again with the new width.
        targetView.layoutParams = layParams
    }

    /**
     * Returning this for every cluster search keeps keyboard cluster navigation on this view.
     */
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }
}
