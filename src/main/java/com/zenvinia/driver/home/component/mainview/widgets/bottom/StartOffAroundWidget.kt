/*
 * Shows a bottom bubble with the driver's current rights notice, built from the "rights_awareness"
 * home component. Data comes in two ways: through onChanged from the bronzeDoorInfo LiveData,
 * which is observed only while the view is attached, and through requestRights when the widget
 * fetches again. Both go through updateWithItem, which parses the JSON, checks the rights and
 * picks a branch by template name. The "given" branch shows the bubble once its background image
 * loads and schedules a hide at expiry. The "none" branch hides and schedules a fetch at expiry.
 * showToken ties each image callback to the show that started it, and the online state toggles
 * only the gradient circle.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetResponse
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.google.gson.Gson
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.model.HomeRightsModel
import com.zenvinia.driver.home.model.a.NetDataEntity
import com.zenvinia.driver.home.model.a.a.ComponentEntity
import com.zenvinia.driver.home.request.HomeDataApi
import com.zenvinia.driver.util.ImageHelper

/**
 * 权益提示组件（Widget）
 */
class StartOffAroundWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<Any?>, OnlineStateServiceProvider.OnlineStateListener {

    /**
     * 渐变圆形背景 View
     */
    private var flWholeContainer: GradientCircleView? = null
    /**
     * 包括图标、文案等的容器
     */
    private var container: LinearLayout? = null
    /**
     * 图标
     */
    private var ivIcon: NetImageView? = null
    /**
     * 气泡背景图
     */
    private var ivBg: NetImageView? = null
    /**
     * Configurable Text
     */
    private var TvContent: KfTextView? = null

    /**
     * 当前的权益信息
     */
    private var rightsAwareness: HomeRightsModel.Entity? = null
    /**
     * Holds the template name of the last item that parsed, and dispatchByTemplate switches on it;
     * it is not updated when parsing fails.
     */
    private var templateName: String? = null

    /**
     * Posted by showNoneRights to fetch the component again once the rights expire;
     * dispatchByTemplate and onDetachedFromWindow cancel it.
     */
    private val requestRunnable = object : Runnable {
        override fun run() {
            requestRights()
        }
    }

    /**
     * Sizes ivBg to match container. Setting layoutParams asks for a new layout, which calls this
     * listener again, so the early return when the sizes already match ends that cycle.
     */
    private val gradientLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val params = ivBg?.layoutParams
            if (params != null) {
                // 背景图尺寸与容器一致时不再重复设置
                val sizeChanged = params.width == container?.width &&
                        params.height == container?.height
                if (sizeChanged) {
                    return
                }
                // If container is null, the background collapses to 0 by 0.
                params.width = container?.width ?: 0
                params.height = container?.height ?: 0
                ivBg?.layoutParams = params
            }
        }
    }

    /**
     * 每次展示或隐藏时递增，用于忽略过期的背景图回调
     */
    private var showToken = 0

    /**
     * Scheduled by setGoneWithDelay at expiry. Raising the token here stops an image callback
     * still in flight from making the view visible again.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            showToken++
            visibility = View.GONE
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_start_off_around, this, true)
        flWholeContainer = view.findViewById(R.id.fl_bg)
        container = view.findViewById(2131297788)
        ivIcon = view.findViewById(2131298157)
        ivBg = view.findViewById(2131298156)
        TvContent = view.findViewById(2131297634)
        // Also removed and added again on every attach, so the listener is never registered twice.
        container?.viewTreeObserver?.addOnGlobalLayoutListener(gradientLayoutListener)
        // Stays hidden until a valid "given" item has loaded its background image.
        visibility = View.GONE
    }

    /**
     * 接收组件数据（Observer 路径）
     */
    override fun onChanged(data: Any?) {
        // A non-null value of any other type makes this cast throw ClassCastException.
        applyItem(data as ComponentEntity?)
    }

    /**
     * errno 为 0，且 data 中有 rights_awareness 数据时，渲染气泡
     * 设置数据并控制展示
     *
     * @param item 要展示的组件信息
     */
    fun applyItem(item: ComponentEntity?) {
        updateWithItem(item)
    }

    /** 统一的数据刷新入口：接受 ComponentEntity? (无数据时传 null) */
    private fun updateWithItem(item: ComponentEntity?) {
        if (!parseRightsAwareness(item)) {
            hideNow()
            return
        }
        templateName = item?.template?.name
        dispatchByTemplate()
    }

    /**
     * 设置数据
     *
     * @param item 组件数据
     */
    private fun parseRightsAwareness(item: ComponentEntity?): Boolean {
        // A null item gives a null errno, which is not 0, so it returns false. After this check
        // the compiler knows item is non-null.
        if (item?.errno != 0) {
            return false
        }
        // On success this overwrites the cached rights, and the cache is null when the JSON has no
        // rightsAwareness.
        rightsAwareness = Gson().fromJson(item.data, HomeRightsModel::class.java)?.rightsAwareness
        return rightsAwareness != null
    }

    /**
     * 根据 data.template 字段，渲染有权益和无权益的情况，无权益时在到期后重新拉取接口，
     * 重新判断权益是否可用
     */
    private fun dispatchByTemplate() {
        // Both templates need expireTime > 0 and non-empty text. A "none" item without text is
        // hidden here and never schedules a new fetch.
        if (!hasValidRights()) {
            hideNow()
            return
        }
        // Cancels the timers from the previous item, so only the timers of the newest item remain.
        ThreadUtils.removeMainCallbacks(hideRunnable)
        ThreadUtils.removeMainCallbacks(requestRunnable)

        val expireTimeInSecond = rightsAwareness?.expireTime ?: 0L
        // Example: expireTime 1000 with the clock at 940 s gives 60 s left.
        val remainDurationInSecond = expireTimeInSecond - System.currentTimeMillis() / 1000

        when (templateName) {
            TEMPLATE_RIGHTS_AWARENESS_GIVEN -> showGivenRights(remainDurationInSecond)
            TEMPLATE_RIGHTS_AWARENESS_NONE -> showNoneRights(remainDurationInSecond)
            else -> hideNow()
        }
    }

    /**
     * 渲染有权益的逻辑
     *
     * @param remainDurationInSecond 距离权益结束还剩多少秒
     */
    private fun showGivenRights(remainDurationInSecond: Long) {
        // Rights that have already expired are hidden at once and no timer is set.
        if (remainDurationInSecond <= 0) {
            hideNow()
            return
        }
        flWholeContainer?.setGradientColor(rightsAwareness?.circleBkgColors)
        // Every later show or hide raises showToken. The callbacks below compare against it, so a
        // late image from an older item is dropped.
        val token = ++showToken
        ImageHelper.loadImage(context, rightsAwareness?.textBkgUrlNinePatch, object : ImageHelper.ImageCallback {
            override fun onSuccess(drawable: Drawable) {
                // Views are changed only inside a main-thread post.
                ThreadUtils.postMain(object : Runnable {
                    override fun run() {
                        if (token != showToken) return
                        ivBg?.setImageDrawable(drawable)
                        visibility = View.VISIBLE
                    }
                })
            }

            override fun onFailure() {
                ThreadUtils.postMain(object : Runnable {
                    override fun run() {
                        if (token != showToken) return
                        // If the image fails to load, the built-in bubble drawable is used and the
                        // bubble is still shown.
                        ivBg?.setImageResource(R.drawable.bg_popup_bubble)
                        visibility = View.VISIBLE
                    }
                })
            }
        })

        ivIcon?.loadImage(rightsAwareness?.textIcon, R.drawable.rights_default_icon)
        TvContent?.text = rightsAwareness?.text
        var textColor: String? = rightsAwareness?.textColor
        var color: Int
        // A value that is null, lacks a leading '#', or fails to parse falls back to common_red.
        if (textColor != null && textColor.startsWith("#")) {
            color = try {
                Color.parseColor(textColor)
            } catch (e: IllegalArgumentException) {
                FragmentHelper.getColor(R.color.common_red)
            }
            TvContent?.setTextColor(color)
        } else {
            // 默认用红色
            color = FragmentHelper.getColor(R.color.common_red)
            TvContent?.setTextColor(color)
        }

        // 设置消失时间
        val delayMilliSecond: Long = remainDurationInSecond * 1000L
        // Example: 60 s left gives a 60000 ms delay before hideRunnable runs.
        setGoneWithDelay(delayMilliSecond)
    }

    /**
     * 渲染无权益的样式
     *
     * @param remainDurationInSecond 距离权益结束还剩多少秒
     */
    private fun showNoneRights(remainDurationInSecond: Long) {
        // hideNow also raises the token, which cancels any pending image show from an earlier
        // "given" item.
        hideNow()
        // 到期后重新拉取接口
        if (remainDurationInSecond > 0) {
            // With 0 or fewer seconds left, nothing is scheduled and the widget waits for the next
            // LiveData update.
            ThreadUtils.repostMainDelayed(requestRunnable, remainDurationInSecond * 1000L)
        }
    }

    /**
     * 判断当前权益是否可用
     *
     * @return 返回当前权益是否可用，true 表示可用，false 反之
     */
    private fun hasValidRights(): Boolean {
        var expireTime: Long = rightsAwareness?.expireTime ?: 0L
        val expireTimeNot0: Boolean = expireTime > 0
        val text = rightsAwareness?.text
        return expireTimeNot0 && !text.isNullOrEmpty()
    }

    /**
     * Asks only for the rights component. If the response lacks it, item is null and
     * updateWithItem hides the view.
     */
    private fun requestRights() {
        HomeDataApi.fetchComponents(arrayOf(COMPONENT_RIGHTS_AWARENESS),
            object : NetCallback<NetResponse<NetDataEntity>> {
                override fun onSuccess(path: String?, response: NetResponse<NetDataEntity>?) {
                    var item: ComponentEntity? = null
                    // also runs even when no component matches, so item stays null in that case.
                    response?.data?.components
                        ?.firstOrNull { it.name == COMPONENT_RIGHTS_AWARENESS }
                        .also {
                            item = it
                        }
                    updateWithItem(item)
                }

                // On failure the current display stays as it is and no new fetch is scheduled.
                override fun onFailure(path: String?, response: BaseNetResponse?) {
                    // 接口失败时不处理
                }
            })
    }

    /**
     * 隐藏当前 view
     */
    private fun hideNow() {
        setGoneWithDelay(0L)
    }

    private fun setGoneWithDelay(delay: Long) {
        // A delay of zero or less hides the view at once. A positive delay hands the hide to
        // hideRunnable.
        if (delay <= 0) {
            showToken++
            visibility = View.GONE
        } else {
            ThreadUtils.repostMainDelayed(hideRunnable, delay)
        }
    }

    /**
     * 添加监听事件
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps a single registration even though init already added this
        // listener.
        container?.viewTreeObserver?.removeOnGlobalLayoutListener(gradientLayoutListener)
        container?.viewTreeObserver?.addOnGlobalLayoutListener(gradientLayoutListener)
        OnlineStateManager.getInstance().addListener(this)
        // observeForever has no lifecycle owner, so the removeObserver in onDetachedFromWindow is
        // what lets the widget be released.
        HomePageManager.bronzeDoorInfo.observeForever(this)
    }

    /**
     * 移除监听事件
     */
    override fun onDetachedFromWindow() {
        container?.viewTreeObserver?.removeOnGlobalLayoutListener(gradientLayoutListener)
        OnlineStateManager.getInstance().removeListener(this)
        HomePageManager.bronzeDoorInfo.removeObserver(this)
        // Pending hide and fetch timers are dropped so they don't run on a detached view.
        ThreadUtils.removeMainCallbacks(hideRunnable)
        ThreadUtils.removeMainCallbacks(requestRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * The online state changes only the gradient circle. The bubble's own visibility still follows
     * the rights data.
     */
    override fun onOnline(success: Boolean, extra: Bundle?) {
        flWholeContainer?.visibility = View.GONE
    }

    override fun onOffline(success: Boolean, extra: Bundle?) {
        flWholeContainer?.visibility = View.VISIBLE
    }

    /**
     * The template names are matched against templateName. The component name both requests the
     * component and picks it out of the response.
     */
    companion object {
        private const val TEMPLATE_RIGHTS_AWARENESS_GIVEN = "rights_awareness_given"
        private const val TEMPLATE_RIGHTS_AWARENESS_NONE = "rights_awareness_none"
        private const val COMPONENT_RIGHTS_AWARENESS = "rights_awareness"
    }
}
