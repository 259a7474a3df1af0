/*
 * Shows a home-page prompt bubble driven by the guide object published in
 * HomePageManager.onlineGuideInfo, and hides it once the driver goes online. While attached to a
 * window, the view observes that LiveData and the online-state listener. Each new value goes
 * through showGuide, which filters it, may load a background image off the main thread, then binds
 * images and text and starts two countdown timers. The show timer makes the bubble visible after a
 * delay and sets the shared subsidy flag to true. The hide timer refreshes a countdown label each
 * second and hides the bubble at the end time; every hide path calls stopTimers, which cancels
 * both timers and resets the flag to false.
 */
package com.zenvinia.driver.home.component.mainview.widgets.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.utils.TimeUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.model.HomePopInfo
import com.zenvinia.driver.home.model.HomePopInfo.DynamicOnlineGuideInfo
import com.zenvinia.driver.util.AnalyticsTracker
import java.util.concurrent.TimeUnit

/**
 * 首页提示气泡
 */
class HomePageOnlinePopView : FrameLayout, View.OnClickListener, Observer<DynamicOnlineGuideInfo?>, OnlineStateServiceProvider.OnlineStateListener {

    /**
     * showTimer reveals the bubble after showTimeDelay seconds, and hideTimer runs until the end
     * time and then hides it. Both are nested subclasses that call back into this view.
     */
    private var showTimer: CountDownTimer? = null
    private var hideTimer: CountDownTimer? = null

    /**
     * Holds the last guide that passed the filter in showGuide. It is read only for the title sent
     * with the click and show analytics events.
     */
    private var guideInfo: DynamicOnlineGuideInfo? = null

    private var closeImage: NetImageView? = null
    private var bgImage: NetImageView? = null
    private var primaryText: KfTextView? = null
    private var middleText: KfTextView? = null
    private var bottomText: KfTextView? = null
    private var countdownText: KfTextView? = null
    private var iconImage: NetImageView? = null
    private var container: FrameLayout? = null

    override fun onChanged(newValue: DynamicOnlineGuideInfo?) {
        // 展示气泡
        showGuide(newValue)
    }

    /**
     * Inflating with attachToRoot true places the layout's children under this FrameLayout, so the
     * findViewById calls below can resolve them. The close icon and the whole container share one
     * click listener that dismisses the bubble.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.home_page_online_view_layout, this, true)
        closeImage = findViewById(R.id.iv_online_close)
        bgImage = findViewById(R.id.nIv_online_bg)
        primaryText = findViewById(R.id.tv_online_primary)
        middleText = findViewById(R.id.tv_online_middle)
        bottomText = findViewById(R.id.tv_online_bottom)
        countdownText = findViewById(R.id.tv_online_countdown)
        iconImage = findViewById(R.id.niv_online_icon)
        container = findViewById(R.id.fl_online_home_page)

        closeImage?.setOnClickListener(this)
        container?.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.home_page_online_view_layout, this, true)
        closeImage = findViewById(R.id.iv_online_close)
        bgImage = findViewById(R.id.nIv_online_bg)
        primaryText = findViewById(R.id.tv_online_primary)
        middleText = findViewById(R.id.tv_online_middle)
        bottomText = findViewById(R.id.tv_online_bottom)
        countdownText = findViewById(R.id.tv_online_countdown)
        iconImage = findViewById(R.id.niv_online_icon)
        container = findViewById(R.id.fl_online_home_page)

        closeImage?.setOnClickListener(this)
        container?.setOnClickListener(this)
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        LayoutInflater.from(getContext()).inflate(R.layout.home_page_online_view_layout, this, true)
        closeImage = findViewById(R.id.iv_online_close)
        bgImage = findViewById(R.id.nIv_online_bg)
        primaryText = findViewById(R.id.tv_online_primary)
        middleText = findViewById(R.id.tv_online_middle)
        bottomText = findViewById(R.id.tv_online_bottom)
        countdownText = findViewById(R.id.tv_online_countdown)
        iconImage = findViewById(R.id.niv_online_icon)
        container = findViewById(R.id.fl_online_home_page)

        closeImage?.setOnClickListener(this)
        container?.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever has no lifecycle owner, so the matching removeObserver in
        // onDetachedFromWindow is what stops updates once the view leaves the window.
        HomePageManager.onlineGuideInfo.observeForever(this) // 订阅注册监听数据变化
        OnlineStateManager.getInstance().registerListener(this)
    }

    override fun onDetachedFromWindow() {
        HomePageManager.onlineGuideInfo.removeObserver(this)
        OnlineStateManager.getInstance().unregisterListener(this)
        // Cancelling here keeps a running CountDownTimer from changing a detached view. It also
        // resets the subsidy flag.
        stopTimers()
        super.onDetachedFromWindow()
    }

    // region Para Change Function

    fun showGuide(guide: DynamicOnlineGuideInfo?) {
        // A guide is accepted only when validStatus is 1, its text is not blank,
        // endTimeIntervalMillis is positive and no dynamic price info is present. A null guide, or
        // any failed check, falls to the else branch, which hides the bubble.
        val info = guide
            ?.takeIf {
                it.validStatus == 1
                        && !SpannableUtilsKt.isBlankText(it.text)
                        && it.endTimeIntervalMillis > 0
                        && (HomePageManager.dynamicPriceInfo.value == null)
            }

        if (info != null) {
            // Nothing here makes the view visible. Visibility changes only when ShowDelayTimer
            // finishes, so a guide without showTimeDelay keeps whatever visibility the view
            // already had.
            guideInfo = guide
            if (!info.backgroundUrl.isNullOrBlank()) {
                // The image is loaded synchronously on a background thread with a 5-second
                // timeout. A null result makes bindImages fall back to the bundled resources.
                ThreadUtils.post {
                    val drawable = ImageLoader.loadDrawableSync(context, info.backgroundUrl, 0, 0, 5, TimeUnit.SECONDS)
                    // 背景图加载完成后回到主线程绑定
                    ThreadUtils.runOnMainThread {
                        // The view may have been detached while the image loaded, and binding then
                        // would start timers that onDetachedFromWindow can no longer cancel.
                        if (isAttachedToWindow) {
                            bindGuide(info, drawable)
                        }
                    }
                }
            } else {
                bindGuide(info, null)
            }
        } else {
            stopTimers()
            visibility = GONE
        }
    }

    private fun bindGuide(info: DynamicOnlineGuideInfo, drawable: Drawable?) {
        bindImages(drawable, info)
        bindTexts(info)
        startTimers(info)
    }

    private fun bindImages(drawable: Drawable?, info: DynamicOnlineGuideInfo?) {
        if (drawable != null) {
            bgImage?.setImageDrawable(drawable)
            iconImage?.let {
                it.load(info?.arrowsIconUrl)
            }
        } else {
            // Without a loaded background, both images use local resources and the arrow icon URL
            // is not used.
            bgImage?.setImageResource(HomePopInfo.guideIconRes)
            iconImage?.setImageResource(HomePopInfo.waitSubsidyIconRes)
        }
    }

    private fun bindTexts(info: DynamicOnlineGuideInfo?) {

        info?.takeIf {
            !SpannableUtilsKt.isBlankText(it.text)
        }?.let {
            primaryText?.setTextColor(it.commonFontColorInt)
            bottomText?.setTextColor(it.commonFontColorInt)

            // The not-null assertion holds because takeIf has just rejected blank text.
            val content = it.text!!
            // The text is split on the first "{" and the last "}". For "Go {online} now", the
            // primary line is "Go ", the middle line is "online" in the light color, and the
            // bottom line is " now"; an empty outer part hides its view.
            val start = content.indexOf("{")
            val end = content.lastIndexOf("}")
            if (start != -1 && end > start) {
                val firStr = content.substring(0, start).takeIf { s -> s.isNotEmpty() }
                if (firStr != null) {
                    primaryText?.text = firStr
                    primaryText?.visibility = View.VISIBLE
                } else {
                    primaryText?.visibility = View.GONE
                }

                middleText?.let { mid ->
                    val midStr = content.substring(start + 1, end)
                    mid.text = midStr
                    mid.setTextColor(it.lightFontColorInt)
                    mid.visibility = View.VISIBLE
                }

                val endStr = content.substring(end + 1, content.length).takeIf { s -> s.isNotEmpty() }
                if (endStr != null) {
                    bottomText?.text = endStr
                    bottomText?.visibility = View.VISIBLE
                } else {
                    bottomText?.visibility = View.GONE
                }
            } else {
                // When braces are missing or out of order, as in "}x{", the whole text goes on the
                // primary line and the other two lines are hidden.
                primaryText?.text = content
                primaryText?.visibility = View.VISIBLE

                middleText?.visibility = View.GONE
                bottomText?.visibility = View.GONE
            }
        }
    }

    /**
     * 加载气泡时，启动计时器
     * 1. endTimeInterval -> 文案消失倒计时
     * 2. showTimeDelay -> 文案展示延迟时间
     */
    private fun startTimers(info: DynamicOnlineGuideInfo?) {
        // Cancelling first means a repeated showGuide replaces the old timers instead of running
        // two at once.
        showTimer?.cancel()
        hideTimer?.cancel()
        // 有倒计时结束时间时，开启气泡定时器控制文案消失
        info?.endTimeInterval?.let {
            // The duration is the seconds remaining until endTimeInterval, converted to
            // milliseconds. An end time 90 seconds from now gives 90000 ms, with a tick every 1000
            // ms.
            hideTimer = CountdownHideTimer(it, (it - TimeUtils.currentTimeSeconds()) * 1000L, 1000L, this, info)
            hideTimer?.start()
        }

        info?.showTimeDelay?.let {
            // showTimeDelay is in seconds, so 3 gives a 3000 ms timer whose only effect is in
            // onFinish.
            showTimer = ShowDelayTimer(it, it * 1000L, 1000, this)
            showTimer?.start()
        }
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives "01", "02"
     * and "05". These and subStr fill the formatting string resource.
     */
    private fun formatTime(seconds: Long, subStr: String): String {
        val hour: String = if ((seconds / 3600) < 10) {
            "0" + (seconds / 3600)
        } else {
            (seconds / 3600).toString().substring(0, 2)
        }
        val minite = if (((seconds % 3600) / 60) < 10) {
            "0" + (seconds % 3600) / 60
        } else {
            ((seconds % 3600) / 60).toString().substring(0, 2)
        }
        val second = if ((seconds % 3600) % 60 < 10) {
            "0" + (seconds % 3600) % 60
        } else {
            ((seconds % 3600) % 60).toString().substring(0, 2)
        }
        return getContext().resources.getString(R.string.one_sin_SpN2, hour, minite, second, subStr)
    }

    private fun stopTimers() {
        showTimer?.cancel()
        hideTimer?.cancel()
        hideTimer = null
        showTimer = null

        // This shared flag pairs with ShowDelayTimer.onFinish, which sets it to true when the
        // bubble appears.
        HomePageManager.getSubsidyFlagMutable().value = false
    }

    // endregion

    // region On Click

    override fun onClick(v: View?) {
        // Tapping the close icon or anywhere on the container dismisses the bubble. A later guide
        // value restarts the timers.
        when (v?.id) {
            R.id.iv_online_close,
            R.id.fl_online_home_page -> {
                visibility = GONE
                stopTimers()

                AnalyticsTracker.trackStartWorkPopupClick(guideInfo?.titleText ?: "")
            }
        }
    }

    override fun onOnline(flag: Boolean, bundle: Bundle?) {
        // Going online hides the prompt whatever state its timers are in.
        stopTimers()
        visibility = GONE
    }

    override fun onOffline(flag: Boolean, bundle: Bundle?) {
        // do nothing
    }

    // endregion

    class CountdownHideTimer(
        private val endTimeInterval: Long,
        interval: Long,
        withInInterval: Long,
        private val view: HomePageOnlinePopView,
        private val info: DynamicOnlineGuideInfo)
        : CountDownTimer(interval, withInInterval) {

        /**
         * Hides the bubble when the countdown reaches zero; stopTimers also cancels a show timer
         * that has not yet finished.
         */
        override fun onFinish() {
            view.visibility = View.GONE
            view.stopTimers()
        }

        /**
         * millisUntilFinished is turned into whole seconds before formatTime, and info.bottomText
         * fills the last slot of the label string.
         */
        override fun onTick(millisUntilFinished: Long) {
            view.countdownText?.let {
                it.text = view.formatTime(
                    millisUntilFinished / 1000,
                    info.bottomText ?:""
                )
            }
        }

    }

    class ShowDelayTimer(
        private val showTimeDelay: Int,
        interval: Long,
        withInInterval: Long,
        private val view: HomePageOnlinePopView)
        : CountDownTimer(interval, withInInterval) {

        override fun onFinish() {
            // This is the only place the bubble becomes visible, once the delay has run out.
            view.visibility = View.VISIBLE
            HomePageManager.getSubsidyFlagMutable().value = true

            AnalyticsTracker.trackStartWorkPopupSwitch(view.guideInfo?.titleText ?: "")
        }

        override fun onTick(millisUntilFinished: Long) {
            // do nothing
        }

    }
}
