/*
 * Shows a banner with three states: waiting with nothing shown, a processing banner, and a
 * finished banner with a scrolling price and a coin animation. Each show method first writes URLs
 * into the shared StateManager and sets banner texts, then asks StateManager to change state only
 * when it is not already in that state, so repeated calls just refresh the content. StateManager
 * runs the banner transitions and icon loading, and the view tells it to release when detached
 * from the window.
 */
package com.zenvinia.driver.pages.tripin.component.overtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.tripin.component.overtime.internal.BannerBackground
import com.zenvinia.driver.pages.tripin.component.overtime.internal.StateManager
import com.zenvinia.driver.pages.tripin.component.overtime.internal.VerticalScrollingTextView

/**
 * 安心保障 view
 * 主要有 3 种状态:
 * 等待中 -UNDEFINED - 不显示视图
 * 计费中 -PROCESSING
 * 已结束 -FINISH
 *
 * 不同的状态, 背景会做相应的动画
 *
 */
class PriceSafeguardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 整个 view 的 root view
    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_price_safeguard, this, true)

    private val iconView: ImageView = rootView.findViewById(R.id.icon_text)

    private val processingBanner: RelativeLayout = rootView.findViewById(R.id.rl_processing_banner)

    private val bannerProcessingText: TextView = rootView.findViewById(R.id.text_banner_processing)

    private val coinAnimView: ImageView = rootView.findViewById(R.id.view_coin_anim)

    private val finishedBanner: RelativeLayout = rootView.findViewById(R.id.rl_finished_banner)

    private val bannerFinishedText: TextView = rootView.findViewById(R.id.text_banner_finished)

    private val scrollingText: VerticalScrollingTextView = rootView.findViewById(R.id.scrollingTv_banner_price)

    private val priceUnitText: TextView = rootView.findViewById(R.id.text_finished_banner_price_unit)

    // 状态管理
    private val stateManager = StateManager(iconView, processingBanner, coinAnimView, finishedBanner)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Asks the state manager to cancel its running banner transition once the view leaves the
        // window.
        stateManager.release()
    }


    /**
     *  显示计费中
     */
    fun showProcessing(iconUrl: String?, leftText: String?, enableBackgroundSwitch: Boolean) {
        // The URL must be stored before changeState, because StateManager reads it when the hide
        // step of the transition finishes; null is stored as an empty string.
        stateManager.processingIconUrl = iconUrl ?: ""
        bannerProcessingText.text = leftText

        // When already PROCESSING, only the stored URL and the text change; the icon on screen is
        // loaded only during a state change and is not reloaded here.
        if (!stateManager.isCurrentState(StateManager.State.PROCESSING)) {
            //如果当前不是计费中的状态, 则切换
            stateManager.changeState(StateManager.State.PROCESSING)
        }
    }

    /**
     *  显示结束页面
     */
    fun showFinished(iconUrl: String?, coinAnimUrl: String?, leftText: String?, rightText: String?, rightTextUnit: String?, enableBackgroundSwitch: Boolean) {
        stateManager.finishedIconUrl = iconUrl ?: ""
        stateManager.coinAnimUrl = coinAnimUrl ?: ""
        bannerFinishedText.text = leftText ?: ""

        // A null price leaves the previous number and unit on screen; otherwise the new number
        // scrolls in and the unit falls back to 元.
        if (rightText != null) {
            scrollingText.setTextAnimated(rightText)
            priceUnitText.text = rightTextUnit ?: "元"
        }

        // The finished banner gets a new background drawable only on entering FINISH, not on every
        // update.
        if (!stateManager.isCurrentState(StateManager.State.FINISH)) {
            //如果当前不是结束的状态, 则切换
            stateManager.changeState(StateManager.State.FINISH)
            //显示的时候, 加载一下背景
            finishedBanner.background = BannerBackground.createDrawable()
        }
    }

    /**
     *  显示等待中
     */
    fun showUndefined(enableBackgroundSwitch: Boolean) {
        // Switching to UNDEFINED makes StateManager hide whichever banner its current state shows.
        if (!stateManager.isCurrentState(StateManager.State.UNDEFINED)) {
            //如果当前也是等待状态, 则无需处理
            stateManager.changeState(StateManager.State.UNDEFINED)
        }
    }

}
