/*
 * Stacks a guide image behind a status panel chosen by registration status. bind picks either a
 * RegisterGuideUnregisteredView or a RegisterGuideAccessView, replaces any previous panel with it
 * and places it below a top margin. Once the panel is laid out, a one-shot pre-draw listener reads
 * its height and stretches the guide image to cover the margin plus the panel. statusView is the
 * panel currently attached, and contentViewHeight holds its last measured height.
 */
package com.zenvinia.driver.register.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bumptech.glide.c_2
import com.didi.sdk.tools.utils.StatusBarUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.psg.analytics.EventTracker
import com.zenvinia.driver.psg.biz.model.ActivityInfo
import com.zenvinia.driver.register.DimenUtils
import com.zenvinia.driver.register.RegisterGuideConstants

/**
 * 引导View，展示引导图片、引导文字，以及状态数据
 */
class RegisterGuideView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0):FrameLayout(context, attributeSet, defStyleAttr), ViewTreeObserver.OnPreDrawListener {
    /**
     * Header space above the status panel: a 90px dimension plus the status bar height, used both
     * as the panel's top margin and as this view's minimum height.
     */
    val contentViewTopMargin: Int = DimenUtils.getDimension(R.dimen.view_height_90px) + StatusBarUtils.getStatusBarHeight()

    /**
     * Created with this view's attributes and kept hidden until onPreDraw has a height for it.
     */
    private val guideImage = ClipNetImageView(context, attributeSet, defStyleAttr)

    private var statusView: View? = null
    var contentViewHeight: Int = 0 //状态View的高度
    private var registerInfo: ActivityInfo? = null

    init {
        guideImage.visibility = View.GONE
        guideImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentViewHeight  = contentViewTopMargin
        minimumHeight = contentViewHeight
        this.addView(guideImage)
    }

    fun bind(data: ActivityInfo?, customJumpUrl: String?, customAgreementUrl: String?): Any {
        // Null data hides both the image and the panel and returns Unit; otherwise the bound data
        // itself is returned.
        if (data == null || data == registerInfo) {
            guideImage.visibility = View.GONE
            statusView?.visibility = View.GONE
            return Unit
        }
        c_2.b(context).e().a(data.imageUrl()).a(R.drawable.sf_register_guide_icon).a(guideImage)
        // A status other than the four listed leaves the previous panel in place, and that panel
        // is still made visible below.
        if (data.status() == RegisterGuideConstants.RegisterStatus.UNREGISTERED.value) {
            // 未提交过三证，展示注册引导页
            showUnregistered(data, customJumpUrl, customAgreementUrl)
            EventTracker.trackStatusShow("未提交过三证")
        } else if (data.status() == RegisterGuideConstants.RegisterStatus.ACCESSING.value || data.status() == RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value || data.status() == RegisterGuideConstants.RegisterStatus.REGISTERED.value) {
            // 准入中/准入失败/准入成功，展示准入进度页
            if (data.status() == RegisterGuideConstants.RegisterStatus.ACCESSING.value) {
                EventTracker.trackStatusShow("审核中")
            }
            if (data.status() == RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value) {
                EventTracker.trackStatusShow("审核不通过")
            }
            if (data.status() == RegisterGuideConstants.RegisterStatus.REGISTERED.value) {
                EventTracker.trackStatusShow("审核通过")
            }
            showAccess(data, customJumpUrl, customAgreementUrl)
        }
        statusView?.visibility = View.VISIBLE
        guideImage.visibility = View.VISIBLE
        requestLayout()
        return data
    }

    /**
     * 展示注册引导页
     */
    private fun showUnregistered(data: ActivityInfo, customJumpUrl: String?, customAgreementUrl: String?) {
        guideImage.visibility = View.GONE
        // Drops the old panel first so that at most one status view is attached.
        statusView?.run {
            this@RegisterGuideView.removeView(this)
        }

        val unRegisteredView = RegisterGuideUnregisteredView(this.context)
        unRegisteredView.bind(data, customJumpUrl, customAgreementUrl)
        statusView = unRegisteredView
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, contentViewTopMargin, 0, 0)
        addView(unRegisteredView, layoutParams)
        // The panel's height is unknown until layout, so sizing the image waits for the next
        // pre-draw.
        viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * 展示准入进度页
     */
    private fun showAccess(data: ActivityInfo, customJumpUrl: String?, customAgreementUrl: String?) {
        guideImage.visibility = View.GONE
        statusView?.run {
                this@RegisterGuideView.removeView(this)
        }

        val accessView = RegisterGuideAccessView(this.context)
        accessView.bind(data, customJumpUrl, customAgreementUrl)
        statusView = accessView
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, contentViewTopMargin, 0, 0)
        addView(accessView, layoutParams)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        // Removed at once so each registration runs a single time; showUnregistered and showAccess
        // add it again on every rebind.
        viewTreeObserver.removeOnPreDrawListener(this)
        this.contentViewHeight = if (statusView != null && statusView?.visibility == View.VISIBLE) statusView?.height ?: 0 else 0
        // For example, a 120 px margin and a 400 px panel give a 520 px image; a hidden or missing
        // panel gives just the margin.
        val validHeight = contentViewTopMargin + contentViewHeight
        if (validHeight != guideImage.layoutParams.height) {
            guideImage.layoutParams.height = validHeight
            guideImage.visibility = View.VISIBLE
            guideImage.requestLayout()
            guideImage.postInvalidate()
        }
        // Returning false cancels the current drawing pass, and the view tree schedules another,
        // so the frame is drawn with the new image size.
        return false
    }
}
