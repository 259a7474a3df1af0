/*
 * Shows a home-page pop card for the dynamic price info held in HomePageManager.dynamicPriceInfo,
 * which the view observes only while it is attached to a window. Each value goes through
 * updatePriceInfo, which hides the card unless the info passes its checks. When a background URL
 * is present, that image is loaded off the main thread before showPriceInfo binds the background,
 * icon, texts and arrows. A version counter keeps an older background load from overwriting a
 * newer update. The jump URL is stored as the card's tag and read back when the view is clicked.
 */
package com.zenvinia.driver.home.component.mainview.widgets.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.model.HomePopInfo
import java.util.concurrent.TimeUnit

class HomePagePopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, Observer<HomePopInfo.DynamicPriceInfo?> {

    companion object {

    }

    private lateinit var cardBgView: NetImageView
    private lateinit var contentView: View
    private lateinit var iconView: NetImageView
    private lateinit var arrowView: NetImageView
    private lateinit var titleText: TextView
    private lateinit var rightText: TextView
    private lateinit var highLightText: TextView
    /**
     * Incremented on every updatePriceInfo call, whatever the outcome. A background load keeps the
     * value from its own call and shows its result only if no later update has arrived since.
     */
    private var priceInfoVersion = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_page_pop_view, this, true)
        cardBgView = requireViewById(R.id.cardBgView)
        contentView = requireViewById(R.id.contentView)
        iconView = requireViewById(R.id.icon)
        arrowView = requireViewById(R.id.arrow)
        titleText = requireViewById(R.id.text)
        rightText = requireViewById(R.id.textRight)
        highLightText = requireViewById(R.id.textHighLight)
        // Turning off clipping lets child views draw beyond this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        // The whole view handles clicks, not just the card; onClick takes its target from the
        // card's tag.
        setOnClickListener(this)
    }


    override fun onChanged(t: HomePopInfo.DynamicPriceInfo?) {
        updatePriceInfo(t)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observing starts on attach and stops on detach, so a view that is off the window gets no
        // updates and is not kept referenced by the observer list.
        HomePageManager.dynamicPriceInfo.observeForever(this)
    }

    override fun onDetachedFromWindow() {
        HomePageManager.dynamicPriceInfo.removeObserver(this)
        super.onDetachedFromWindow()
    }

    fun updatePriceInfo(rawPriceInfo: HomePopInfo.DynamicPriceInfo?) {
        val version = ++priceInfoVersion
        // Passes only when validStatus is 1, the text is not blank and no online guide info is
        // present. For example, validStatus 0 yields null, and the view is set to GONE.
        val priceInfo = rawPriceInfo?.takeIf {
            it.validStatus == 1
                    && !SpannableUtilsKt.helper.isBlankText(it.text)
                    && HomePageManager.onlineGuideInfo.value == null
        }
        if (priceInfo != null) {
            val bgUrl = priceInfo.bgUrl
            if (!bgUrl.isNullOrBlank()) {
                // Load the background synchronously (5 s timeout) off the main thread, then show
                // the pop with it on the main thread
                ThreadUtils.executeExecutor {
                    val bgDrawable =
                        ImageLoader.loadDrawable(context, bgUrl, 0, 0, 5, TimeUnit.SECONDS)
                    ThreadUtils.postMain {
                        // Suppose update A (version 1) starts a background load and update B
                        // (version 2) arrives before that load finishes. A's callback then sees 1
                        // != 2 and drops its result, so only B stays on screen.
                        if (version == priceInfoVersion) {
                            showPriceInfo(priceInfo, bgDrawable)
                        }
                    }
                }
            } else {
                // With no background URL, the card is shown at once using the bundled images.
                showPriceInfo(priceInfo, null)
            }
        } else {
            visibility = View.GONE
        }
    }

    private fun showPriceInfo(priceInfo: HomePopInfo.DynamicPriceInfo, bgDrawable: Drawable?) {
        visibility = View.VISIBLE
        setIconImage(bgDrawable, priceInfo)
        loadIcon(priceInfo)
        bindTexts(priceInfo)
        bindArrow(priceInfo)
        syncCardWidth()
    }

    /**
     * The work is posted so it runs after contentView has been measured. The background is then
     * sized to the content's width, and the arrow is raised so it draws above the background.
     */
    private fun syncCardWidth() {
        contentView.post {
            cardBgView.layoutParams.width = contentView.measuredWidth
            cardBgView.requestLayout()

            arrowView.bringToFront()
        }
    }

    /**
     * With a loaded background, the arrow image comes from arrowUrl. Without one, both the
     * background and the arrow fall back to the resources defined in HomePopInfo.
     */
    private fun setIconImage(bgDrawable: Drawable?, priceInfo: HomePopInfo.DynamicPriceInfo) {
        if (bgDrawable != null) {
            cardBgView.setImageDrawable(bgDrawable)
            arrowView.loadImage(priceInfo.arrowUrl)
        } else {
            cardBgView.setImageResource(HomePopInfo.bubbleIconRes)
            arrowView.setImageResource(HomePopInfo.guideIconRes)
        }
    }


    private fun loadIcon(priceInfo: HomePopInfo.DynamicPriceInfo) {
        val iconUrl = priceInfo.iconUrl
        if (!iconUrl.isNullOrBlank()) {
            // The icon is hidden when its load fails or returns no drawable, and also when there
            // is no icon URL.
            ImageLoader.loadImage(context, iconView, iconUrl, 0, 0, object : ImageLoader.LoadListener {
                override fun onLoadFailed(): Boolean {
                    iconView.visibility = View.GONE
                    return true
                }

                override fun onLoadSuccess(drawable: Drawable?): Boolean {
                    if (drawable != null) {
                        iconView.setImageDrawable(drawable)
                        iconView.visibility = View.VISIBLE
                        return true
                    } else {
                        iconView.visibility = View.GONE
                        return true
                    }
                }

            })
        } else {
            iconView.visibility = View.GONE
        }
    }


    private fun bindTexts(priceInfo: HomePopInfo.DynamicPriceInfo) {
        val commonTextColor = priceInfo.commonTextColorInt
        titleText.setTextColor(commonTextColor)
        rightText.setTextColor(commonTextColor)

        // The part between "{" and "}" is shown highlighted
        val text = priceInfo.text!!
        val leftBraceIndex = text.indexOf("{")
        val rightBraceIndex = text.lastIndexOf("}")
        if (leftBraceIndex != -1 && rightBraceIndex != -1) {
            val left = text.substring(0, leftBraceIndex).takeIf { it.isNotEmpty() }
            if (left != null) {
                titleText.text = left
                titleText.visibility = View.VISIBLE
            } else {
                titleText.visibility = View.GONE
            }

            highLightText.text = text.substring(leftBraceIndex + 1, rightBraceIndex)
            highLightText.setTextColor(priceInfo.highlightTextColorInt)
            highLightText.visibility = View.VISIBLE

            val right = text.substring(rightBraceIndex + 1, text.length).takeIf { it.isNotEmpty() }
            if (right != null) {
                rightText.text = right
                rightText.visibility = View.VISIBLE
            } else {
                rightText.visibility = View.GONE
            }
        } else {
            titleText.text = text
            titleText.visibility = View.VISIBLE
            highLightText.visibility = View.GONE
            rightText.visibility = View.GONE
        }

    }


    private fun bindArrow(info: HomePopInfo.DynamicPriceInfo) {
        // The tag is set on every bind, so a later click always uses the most recently shown jump
        // URL.
        requireViewById<CardView>(R.id.card).tag = info.jumpUrl
        if (!SpannableUtilsKt.helper.isBlankText(info.jumpUrl)) {
            // The right arrow appears only when there is a jump URL. Both load outcomes change the
            // content width, so each one re-syncs the card width.
            requireViewById<NetImageView>(R.id.rightArrowView).loadImage(
                info.rightArrowUrl,
                0,
                0,
                false,
                object : ImageLoader.LoadListener {
                    override fun onLoadFailed(): Boolean {
                        requireViewById<NetImageView>(R.id.rightArrowView).visibility = View.GONE
                        syncCardWidth()
                        return false
                    }

                    override fun onLoadSuccess(drawable: Drawable?): Boolean {
                        requireViewById<NetImageView>(R.id.rightArrowView).visibility = View.VISIBLE
                        syncCardWidth()
                        return false
                    }
                })
        } else {
            requireViewById<NetImageView>(R.id.rightArrowView).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // When the tag is unset or is not a String, the cast yields null and the click does
        // nothing.
        val url = requireViewById<CardView>(R.id.card).tag as? String
        if (url != null) {
            WebNavigator.getInstance().openUrl(context, url)
        }
    }
}
