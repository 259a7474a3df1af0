/*
 * Hosts a web page card in the home list whose height follows a height-to-width ratio, or wraps
 * its content, depending on remote toggle config. bind and bindPayloads both go through
 * updateRatio, which sizes the item view, and then through loadUrl, which first makes sure a
 * SimpleFusionWebView fills the item. The holder registers itself as the render-process-gone
 * listener. When config allows, a web view whose render process is gone is destroyed and dropped,
 * and the next loadUrl then creates a fresh one.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.widget.LinearLayout
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.foundation.hybrid.view.OnRenderProcessGoneListener
import com.didi.sdk.foundation.hybrid.view.SimpleFusionWebView
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.DimenUtil
import com.didichuxing.apollo.sdk.Apollo
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.config.KFDRIVER_UPDATE_REWARD_WEB_SIZE
import com.zenvinia.driver.home.model.HomeRewardInfo
import kotlin.math.max

class RewardWebViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView),
    OnRenderProcessGoneListener {

    companion object {
        private var layoutId = R.layout.home_list_item_rl_web

        fun create(layoutInflater: LayoutInflater, parent: ViewGroup?): RewardWebViewHolder {
            return RewardWebViewHolder(
                layoutInflater.inflate(
                    layoutId, parent, false
                )
            )
        }

        /**
         * These margins are applied only when the item lacks margin layout params. The left and
         * right ones also shrink the width used to compute the height.
         */
        private val marginLeft = FragmentHelper.getDimensionPixelSize(R.dimen.dp_10)
        private val marginTop = FragmentHelper.getDimensionPixelSize(R.dimen.dp_23)
        private val marginRight = FragmentHelper.getDimensionPixelSize(R.dimen.dp_10)
        private val marginBottom = FragmentHelper.getDimensionPixelSize(R.dimen.dp_29)
    }

    // 高宽比例
    private var ratio = 0f
    /**
     * Child of itemView created by ensureWebView. It is set to null after its render process is
     * gone, so that it gets rebuilt.
     */
    private var webView: SimpleFusionWebView? = null
    private val logTag = "HomeWebViewHolder -> "

    override fun bindPayloads(payloads: Map<String, Any?>) {
        // A missing or non-Float "r" reuses the current ratio. The config is still re-read, and
        // the height is re-applied if the resulting ratio differs.
        updateRatio((payloads["r"] as? Float) ?: ratio)
        // The presence of the "u" key is what triggers a load. A present but null value only makes
        // sure the web view exists.
        if (payloads.containsKey("u")) {
            loadUrl(payloads["u"] as String?)
        }
    }

    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        if (itemData.viewType != 10) {
            val message =
                "The type(${itemData.viewType}) mismatch, expect type is 10"
            if (AppInfoService.getInstance().isDebug) {
                throw IllegalStateException(message)
            } else {
                Logger2.getInstance().warn(message)
            }
        } else {
            val data = itemData.data as HomeRewardInfo.RewardData.WebCard
            updateRatio(data.cardRatio)
            loadUrl(data.contentUrl)
        }
    }

    private fun loadUrl(url: String?) {
        ensureWebView()
        url?.let {
            webView?.loadUrl(it)
        }
    }

    private fun updateRatio(ratio: Float) {
        // apollo 应用 Android高度或者高宽比
        val wrapContentApollo = Apollo.getToggle(KFDRIVER_UPDATE_REWARD_WEB_SIZE)
        val config = wrapContentApollo.config
        val enableWrapContent = config?.getValue("wrap_content_enable", 0) ?: 0
        // Wrap-content mode overrides any ratio. Resetting the stored ratio to 0 makes the next
        // ratio-based call apply its height even if the value matches the old one.
        if (enableWrapContent == 1) {
            applyWrapContent(true)
            this.ratio = 0f
            return
        }
        // apollo 是否生效
        val enableSetRatioApollo = config?.getValue("isSupportRatioSet", 0) ?: 0
        // 默认高宽比
        val defaultRatio = config?.getValue("defaultRatio", 0f)
        // A positive defaultRatio from config wins; otherwise the fixed fallback is used.
        val ratioBySetting = when {
            defaultRatio ?: 0f > 0 -> defaultRatio!!
            else -> 0.6826087f
        }
        // With ratio setting enabled, the card ratio cannot fall below the setting. For example, a
        // card ratio of 0.5 against a setting of 0.7 gives 0.7, while a card ratio of 0.9 gives
        // 0.9.
        val cardRatio = when {
            enableSetRatioApollo > 0 && ratio > 0 -> {
                max(ratio, ratioBySetting)
            }
            else -> ratioBySetting
        }
        // Skips re-layout when a non-zero ratio is unchanged.
        if (this.ratio != 0f && this.ratio == cardRatio) {
            return
        }
        this.ratio = cardRatio
        applyHeight(itemView, cardRatio)
    }

    /** Lets the card take its page's height (true), or gives it back the ratio height (false). */
    private fun applyWrapContent(enable: Boolean) {
        if (enable) {
            val lp = itemView.layoutParams
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = lp
            }
        } else if (ratio > 0f) {
            applyHeight(itemView, ratio)
        }
    }

    private fun applyHeight(view: View, ratio: Float) {
        val height = computeHeight(ratio).toInt()

        val lp = view.layoutParams
        (lp as? ViewGroup.MarginLayoutParams)?.let {
            it.height = height
            view.layoutParams = it
            return
        }

        view.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT, height
        ).apply {
            setMargins(marginLeft, marginTop, marginRight, marginBottom)
        }
    }

    private fun computeHeight(ratio: Float): Float {
        // Height is the ratio times the width left after the side margins, e.g. 0.5 × (1080 − 30 −
        // 30) = 510 px. A negative width is clamped to 0.
        return ratio * (DimenUtil.getScreenWidth() - marginLeft - marginRight).coerceAtLeast(0)
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail, isForeground: Boolean): Boolean {
        val enableRemoveWebViewCrashInForeground = Apollo.getToggle(KFDRIVER_UPDATE_REWARD_WEB_SIZE)
        val config = enableRemoveWebViewCrashInForeground.config
        // Removal is gated separately for foreground and background cases. If the matching flag is
        // not 1, the method returns false and leaves the web view in place.
        if (
            (isForeground && config?.getValue(
                "resolve_crash_on_foreground",
                0
            ) == 1) || (!isForeground && config?.getValue(
                "resolve_crash_on_background",
                0
            ) == 1)
        ) {
            (itemView as? ViewGroup)?.let { parent ->
                webView?.let {
                    Logger2.getInstance().debug(logTag, "onRenderProcessGone remove self")
                    it.destroy()
                    // Clearing webView makes ensureWebView build a new one on the next load.
                    parent.removeView(webView)
                    webView = null
                }
            }
            // Gives the emptied item its ratio height again, but only when a positive ratio is
            // stored.
            applyWrapContent(false)
            return true
        }
        return false
    }

    private fun ensureWebView() {
        // Nothing to recreate when the item view cannot hold a web view or already holds one
        val isWebViewReady = (itemView as? ViewGroup)?.let {
            it.childCount > 0 && webView != null
        } ?: true
        if (isWebViewReady) {
            Logger2.getInstance().debug(logTag, "ensureWebViewInstance cancel")
            return
        }
        Logger2.getInstance().debug(logTag, "ensureWebViewInstance reCreate")
        (itemView as? ViewGroup)?.apply {
            // Clears any leftover children so that the item holds only the new web view.
            removeAllViews()
            val newWebView = SimpleFusionWebView(context)
            newWebView.setOnRenderProcessGoneListener(this@RewardWebViewHolder)
            addView(newWebView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            webView = newWebView
        }
    }
}
