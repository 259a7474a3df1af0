/*
 * A home-page banner that watches the dynamic-price live data in HomeStateStore while attached to
 * a window and redraws on each update. show() hides the banner unless the info has status 1 and
 * non-empty text. With a background URL it loads the drawable on a background executor and posts
 * the bind back to the UI thread; without one it binds at once using bundled resources.
 * bindContent fills background, arrow, icon, split text and jump arrow, then resizes the
 * background to the measured content width. A click navigates to the jump URL kept in the card's
 * tag.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.UiThreadHandler
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.homepage.HomeStateStore
import com.zenvinia.driver.pages.homepage.model.HomePopInfo
import com.zenvinia.driver.util.BackgroundExecutor
import com.zenvinia.driver.util.StringUtils
import java.util.concurrent.TimeUnit

class HomePagePopView : FrameLayout, View.OnClickListener, Observer<HomePopInfo.DynamicPriceInfo> {

    private var cardBgView: NetImageView
    private var contentView: View
    private var iconView: NetImageView
    private var arrowView: NetImageView
    private var textView: TextView
    private var textRightView: TextView
    private var textHighLightView: TextView
    /**
     * Info whose background drawable is still loading. DrawableLoadTask binds only if this still
     * holds the very same object, so a slower, older load that finishes late is dropped. show()
     * clears it first, so a later hide or direct bind also cancels any load in flight.
     */
    private var pendingInfo: HomePopInfo.DynamicPriceInfo? = null

    /**
     * All three constructors repeat the same setup, so a change to one must be made in each.
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is what lets findViewById find them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_pop_new, this, true)
        cardBgView = findViewById(R.id.cardBgView)
        contentView = findViewById(R.id.contentView)
        iconView = findViewById(R.id.icon)
        arrowView = findViewById(R.id.arrow)
        textView = findViewById(R.id.text)
        textRightView = findViewById(R.id.textRight)
        textHighLightView = findViewById(R.id.textHighLight)
        // With clipping off, children may draw outside their own bounds and this view's padding.
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        // The whole view is the click target; onClick reads the destination from the card's tag,
        // not from a field.
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_pop_new, this, true)
        cardBgView = findViewById(R.id.cardBgView)
        contentView = findViewById(R.id.contentView)
        iconView = findViewById(R.id.icon)
        arrowView = findViewById(R.id.arrow)
        textView = findViewById(R.id.text)
        textRightView = findViewById(R.id.textRight)
        textHighLightView = findViewById(R.id.textHighLight)
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_pop_new, this, true)
        cardBgView = findViewById(R.id.cardBgView)
        contentView = findViewById(R.id.contentView)
        iconView = findViewById(R.id.icon)
        arrowView = findViewById(R.id.arrow)
        textView = findViewById(R.id.text)
        textRightView = findViewById(R.id.textRight)
        textHighLightView = findViewById(R.id.textHighLight)
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the removeObserver call on detach is what
        // stops updates and drops the live data's reference to this view. If the live data already
        // holds a value, it is delivered on subscribe.
        HomeStateStore.dynamicPriceLiveData.observeForever(this)
    }

    override fun onDetachedFromWindow() {
        HomeStateStore.dynamicPriceLiveData.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onChanged(dynamicPriceInfo: HomePopInfo.DynamicPriceInfo?) {
        show(dynamicPriceInfo)
    }

    fun show(info: HomePopInfo.DynamicPriceInfo?) {
        pendingInfo = null
        // Example: status 1 with text "Earn {1.5x}" is shown; status 0, empty text or null info
        // sets GONE.
        if (info != null && info.status == 1 && !StringUtils.isEmpty(info.text)) {
            val bgUrl = info.backgroundUrl
            if (!bgUrl.isNullOrBlank()) {
                pendingInfo = info
                // The task holds a reference to this view until the load returns.
                BackgroundExecutor.getInstance().execute(DrawableLoadTask(info, this))
            } else {
                bindContent(info, null)
            }
        } else {
            visibility = View.GONE
        }
    }

    // Loads the background synchronously off the main thread, then binds on the UI thread
    private class DrawableLoadTask(
        private val info: HomePopInfo.DynamicPriceInfo,
        private val view: HomePagePopView
    ) : Runnable {
        override fun run() {
            // Runs on the executor thread; the result may be null, which setBackgroundAndArrow
            // turns into the bundled fallback images.
            val drawable = ImageLoader.loadDrawable(view.context, info.backgroundUrl, 0, 0, 5, TimeUnit.SECONDS)
            UiThreadHandler.post {
                // Reference equality: a newer show() call replaces or clears pendingInfo, so this
                // stale result is ignored.
                if (view.pendingInfo === info) {
                    view.bindContent(info, drawable)
                }
            }
        }
    }

    private fun bindContent(
        info: HomePopInfo.DynamicPriceInfo,
        drawable: Drawable?
    ) {
        // matchContentWidth runs last because it measures content that the earlier steps have just
        // filled.
        visibility = View.VISIBLE
        setBackgroundAndArrow(drawable, info)
        loadIcon(info)
        bindText(info)
        bindJumpArrow(info)
        matchContentWidth()
    }

    private fun matchContentWidth() {
        // post defers the read until after the pending layout pass, so measuredWidth reflects the
        // new text and icon; bringToFront keeps the arrow drawn above the resized background.
        contentView.post {
            cardBgView.layoutParams.width = contentView.measuredWidth
            cardBgView.requestLayout()
            arrowView.bringToFront()
        }
    }

    private fun setBackgroundAndArrow(
        drawable: Drawable?,
        info: HomePopInfo.DynamicPriceInfo
    ) {
        // The remote arrow is used only with a loaded remote background; otherwise both fall back
        // to the bundled pair, so a failed background load never mixes styles.
        if (drawable != null) {
            cardBgView.setImageDrawable(drawable)
            arrowView.loadImage(info.arrowUrl)
        } else {
            cardBgView.setImageResource(R.drawable.drawable_bg_homepage_pop_new)
            arrowView.setImageResource(R.drawable.expected_progress_arrow)
        }
    }

    private fun loadIcon(info: HomePopInfo.DynamicPriceInfo) {
        val iconUrl = info.iconUrl
        if (!iconUrl.isNullOrBlank()) {
            // The icon stays hidden unless the load succeeds with a non-null drawable.
            ImageLoader.load(context, iconView, iconUrl, 0, 0, object : ImageLoader.LoadListener {
                override fun onLoadFailed(): Boolean {
                    iconView.visibility = View.GONE
                    return true
                }
                override fun onLoadSuccess(drawable: Drawable?): Boolean {
                    if (drawable != null) {
                        iconView.setImageDrawable(drawable)
                        iconView.visibility = View.VISIBLE
                    } else {
                        iconView.visibility = View.GONE
                    }
                    return true
                }
            })
        } else {
            iconView.visibility = View.GONE
        }
    }

    private fun bindText(info: HomePopInfo.DynamicPriceInfo) {
        val color = info.textColor
        textView.setTextColor(color)
        textRightView.setTextColor(color)
        // bindContent is reached only after show() found StringUtils.isEmpty(info.text) false.
        val text = info.text!!
        // Uses the first "{" and the last "}". Example: "Earn {1.5x} now" gives left "Earn ",
        // highlight "1.5x", right " now"; "a{b}c{d}" highlights "b}c{d".
        val startIndex = text.indexOf("{")
        val endIndex = text.lastIndexOf("}")
        if (startIndex != -1 && endIndex != -1) {
            // 有高亮文字
            val leftText = text.substring(0, startIndex)
            if (leftText.isNotEmpty()) {
                textView.text = leftText
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
            textHighLightView.text = text.substring(startIndex + 1, endIndex)
            textHighLightView.setTextColor(info.highlightColor)
            textHighLightView.visibility = View.VISIBLE
            // Empty when the text ends with "}", in which case the right view is hidden.
            val rightText = text.substring(endIndex + 1, text.length)
            if (rightText.isNotEmpty()) {
                textRightView.text = rightText
                textRightView.visibility = View.VISIBLE
            } else {
                textRightView.visibility = View.GONE
            }
        } else {
            // 全部使用pre的样式
            textView.text = text
            textView.visibility = View.VISIBLE
            textHighLightView.visibility = View.GONE
            textRightView.visibility = View.GONE
        }
    }

    private fun bindJumpArrow(info: HomePopInfo.DynamicPriceInfo) {
        // The tag is overwritten on every bind, even with an empty URL, so a previous destination
        // does not carry over to onClick.
        val card = findViewById<CardView>(R.id.card)
        card.tag = info.jumpUrl
        if (!StringUtils.isEmpty(info.jumpUrl)) {
            // Arrow visibility is decided only when its image load finishes; the width is
            // recomputed in both outcomes because showing or hiding the arrow changes the content
            // width.
            findViewById<NetImageView>(R.id.rightArrowView).loadImage(info.rightArrowUrl, listener = object :
                ImageLoader.LoadListener {
                override fun onLoadFailed(): Boolean {
                    findViewById<NetImageView>(R.id.rightArrowView).visibility = View.GONE
                    matchContentWidth()
                    return false
                }
                override fun onLoadSuccess(drawable: Drawable?): Boolean {
                    findViewById<NetImageView>(R.id.rightArrowView).visibility = View.VISIBLE
                    matchContentWidth()
                    return false
                }
            })
        } else {
            // No jump URL, so no arrow; no width recompute is needed since it never becomes
            // visible here.
            findViewById<NetImageView>(R.id.rightArrowView).visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        val card = findViewById<CardView>(R.id.card)
        // The safe cast yields null while the tag is unset, so a click before the first bind does
        // nothing.
        val schema = card.tag as? String
        schema?.let {
            BusinessRouter.getInstance().navigate(context, it)
        }
    }

    companion object
}
