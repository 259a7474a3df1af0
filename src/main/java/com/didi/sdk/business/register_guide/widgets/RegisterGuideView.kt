/*
 * Stacks a header image behind a status-specific content view and keeps the image as tall as that
 * content plus a top margin. bind chooses the content by ActivityInfo.status: the unregistered
 * guide for one status and RegisterGuideAccessView for the three review states, and it records the
 * status with RegisterGuideStats. Each show replaces the previous content view and registers a
 * one-shot pre-draw listener. onPreDraw then reads the laid-out content height and resizes the
 * image. Binding null or the info already shown hides both views.
 */
package com.didi.sdk.business.register_guide.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.didi.sdk.business.register_guide.RegisterGuideConstants
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.stats.RegisterGuideStats
import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.utils.DisplayUtils

class RegisterGuideView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), ViewTreeObserver.OnPreDrawListener {

    /**
     * The gap above the content is a small fixed padding plus the status bar height, so the
     * content starts below the status bar.
     */
    val contentViewTopMargin = ResourceUtil.getDimen(R.dimen.padding_value_3dp) + DisplayUtils.getStatusBarHeight()
    /**
     * Starts at the margin value. onPreDraw then replaces it with the measured content height, or
     * 0 when no content is visible.
     */
    var contentViewHeight = contentViewTopMargin

    private var registerInfo: ActivityInfo? = null
    /**
     * Added as the first child, so later content views draw over it. It stays hidden until a
     * status is shown.
     */
    private val clipImageView = ClipNetImageView(context, attributeSet, defStyleAttr).apply {
        visibility = View.GONE
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Sets the container's minimum height, not the image's, so the view never shrinks below
        // the top margin.
        this@RegisterGuideView.minimumHeight = contentViewTopMargin
        this@RegisterGuideView.addView(this)
    }

    private var contentView: View? = null

    // Returns the bound info when it was shown, Unit otherwise
    fun bind(info: ActivityInfo?, tip: String?, tipColor: String?): Any {
        // Only non-null info that differs from the current info rebuilds the view. Passing null or
        // the same info hides the image and content instead.
        if (info != null && info != registerInfo) {
            Glide.with(context).asBitmap().load(info.pageHeaderBgUrl)
                .placeholder(R.drawable.placeholder_register_guide).into(clipImageView)
            // A status outside these four values loads the header but adds no new content view, so
            // any earlier content stays in place.
            when (info.status) {
                RegisterGuideConstants.RegisterStatus.UNREGISTERED.value -> {
                    showUnregisteredView(info, tip, tipColor)
                    RegisterGuideStats.trackStatus("未提交过三证")
                }
                RegisterGuideConstants.RegisterStatus.ACCESSING.value,
                RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value,
                RegisterGuideConstants.RegisterStatus.REGISTERED.value -> {
                    // Each review status records its own label, and then all three share the
                    // access view.
                    info.let {
                        if (info.status == RegisterGuideConstants.RegisterStatus.ACCESSING.value) {
                            RegisterGuideStats.trackStatus("审核中")
                        }
                        if (info.status == RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value) {
                            RegisterGuideStats.trackStatus("审核不通过")
                        }
                        if (info.status == RegisterGuideConstants.RegisterStatus.REGISTERED.value) {
                            RegisterGuideStats.trackStatus("审核通过")
                        }
                        showAccessView(it, tip, tipColor)
                    }
                }
            }
            // Shows the content view again if an earlier null bind hid it.
            contentView?.visibility = View.VISIBLE
            clipImageView.visibility = View.VISIBLE
            // The real image height is set later in onPreDraw, once the content has been measured.
            requestLayout()
            registerInfo = info
            return info
        } else {
            clipImageView.visibility = View.GONE
            contentView?.visibility = View.GONE
            return Unit
        }

    }

    /**
     * Here title and tip carry the caller's tip text and tip color, passed on in that order.
     */
    private fun showUnregisteredView(info: ActivityInfo, title: String?, tip: String?) {
        clipImageView.visibility = View.GONE
        // The old content is removed first, so only one content view sits over the header.
        contentView?.let {
            removeView(contentView)
        }
        contentView = RegisterGuideUnregisteredView(context).bind(info, title, tip)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, contentViewTopMargin, 0, 0)
        })
        // The listener removes itself on its first call, so each show triggers exactly one height
        // sync.
        viewTreeObserver.addOnPreDrawListener(this)
    }

    private fun showAccessView(info: ActivityInfo, title: String?, tip: String?) {
        clipImageView.visibility = View.GONE
        contentView?.let {
            removeView(contentView)
        }
        contentView = RegisterGuideAccessView(context).apply { bind(info, title, tip) }
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, contentViewTopMargin, 0, 0)
        })
        viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        // Removed right away so the resize runs once per show rather than on every frame.
        viewTreeObserver.removeOnPreDrawListener(this)
        contentViewHeight = contentView?.takeIf {
            it.visibility == View.VISIBLE
        }?.run { height } ?: 0
        // For example, content measured at 600 px with a 90 px margin makes the image 690 px tall,
        // covering both the margin strip and the area behind the content.
        val height = contentViewHeight + contentViewTopMargin
        // An unchanged height causes no extra layout pass.
        if (height != clipImageView.layoutParams.height) {
            clipImageView.layoutParams.height = height
            clipImageView.visibility = View.VISIBLE
            clipImageView.requestLayout()
            clipImageView.postInvalidate()
        }
        // Returning false cancels this draw, so the next frame draws with the resized image.
        return false
    }

    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }


}
