/*
 * Shows a dynamic price pop-up card and keeps it in step with the dynamic price LiveData from
 * HomeDataRepository, which it observes only while attached to a window. Each update either hides
 * the view or shows it. It is shown when the status code is 1 and the text is non-empty. If a
 * background URL is given, the image is loaded synchronously on a background executor and then
 * bound on the UI thread. A per-update counter drops loads that finish after a newer update. The
 * text can mark a highlighted span with braces, which is split across three TextViews.
 */
package com.zenvinia.driver.pages.homepage.component.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.homepage.component.mainview.HomeDataRepository
import com.zenvinia.driver.pages.homepage.model.HomePopInfo
import com.zenvinia.driver.util.BackgroundExecutor
import com.zenvinia.driver.util.StringUtil
import java.util.concurrent.TimeUnit

class HomePagePopView : FrameLayout, Observer<HomePopInfo.DynamicPriceInfo> {
    private lateinit var cardBgView: NetImageView
    private lateinit var contentView: View
    private lateinit var icon: NetImageView
    private lateinit var arrow: NetImageView
    private lateinit var text: TextView
    private lateinit var textRight: TextView
    private lateinit var textHighLight: TextView
    // Incremented on every update so a background load that finishes late can tell it is stale.
    private var popRequestId = 0

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) : super(context, attr, def) {
        LayoutInflater.from(context).inflate(R.layout.home_page_pop_view, this, true)
        cardBgView = findViewById(R.id.cardBgView)
        contentView = findViewById(R.id.contentView)
        icon = findViewById(R.id.icon)
        arrow = findViewById(R.id.arrow)
        text = findViewById(R.id.text)
        textRight = findViewById(R.id.textRight)
        textHighLight = findViewById(R.id.textHighLight)
        // Lets child views draw beyond this layout's bounds and into its padding instead of being
        // clipped.
        clipChildren = false
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so only the removal in onDetachedFromWindow
        // stops the repository's LiveData from holding and updating this view. A LiveData that
        // already has a value delivers it to the new observer right away.
        HomeDataRepository.getsInstance().getDynamicPriceLiveData().observeForever(this)
    }

    override fun onDetachedFromWindow() {
        HomeDataRepository.getsInstance().getDynamicPriceLiveData().removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onChanged(data: HomePopInfo.DynamicPriceInfo?) {
        // Every update bumps the counter, hides included. If update A gets 1 and update B gets 2,
        // A's late image load sees popRequestId == 2 and is dropped. A hide that arrives during a
        // pending load also cancels that load's display.
        val requestId = ++popRequestId
        data?.takeIf { it.statusCode == 1 && !StringUtil.isEmpty(it.text) }?.let {
            val bgUrl = it.bgUrl
            if (bgUrl.isNullOrBlank()) {
                // With no background URL, the pop shows at once and applyImages falls back to the
                // bundled background and arrow.
                showPopInfo(it, null)
            } else {
                // Load the background off the main thread, then show the pop on the UI thread
                BackgroundExecutor.getInstance().execute(Runnable {
                    // Blocks the worker thread for up to 5 seconds. A null result leads to the
                    // bundled images in applyImages.
                    val drawable = ImageLoader.loadDrawableSync(
                        context,
                        it.bgUrl,
                        timeout = 5L,
                        timeUnit = TimeUnit.SECONDS
                    )
                    ThreadUtils.runOnUiThread {
                        if (requestId == popRequestId) {
                            showPopInfo(it, drawable)
                        }
                    }
                })
            }
        } ?: let {
            // Reached for null data, a status code other than 1, or empty text.
            visibility = View.GONE
        }
    }

    private fun showPopInfo(data: HomePopInfo.DynamicPriceInfo, bitmap: Drawable?) {
        visibility = View.VISIBLE
        applyImages(bitmap, data)
        loadIcon(data)
        bindTexts(data)
        // Posted so that measuredWidth is read after the newly bound texts have been measured. The
        // background then matches the content width, and the arrow is drawn after its siblings.
        contentView.post {
            cardBgView.layoutParams.width = contentView.measuredWidth
            cardBgView.requestLayout()
            arrow.bringToFront()
        }
    }

    private fun applyImages(bitmap: Drawable?, data: HomePopInfo.DynamicPriceInfo) {
        // The remote arrow is used only with a loaded background. Otherwise both images come from
        // bundled resources, so the arrow and background stay a matching pair.
        if (bitmap != null) {
            cardBgView.setImageDrawable(bitmap)
            arrow.setImageUrl(data.arrowUrl)
        } else {
            cardBgView.setImageResource(R.drawable.home_pop_bg)
            arrow.setImageResource(R.drawable.home_pop_jiantou)
        }
    }

    private fun loadIcon(data: HomePopInfo.DynamicPriceInfo) {
        val iconUrl = data.iconUrl
        if (iconUrl.isNullOrBlank()) {
            icon.visibility = View.GONE
        } else {
            ImageLoader.loadImage(context, icon, iconUrl, listener = object : ImageLoader.LoadListener {
                override fun onLoadFailed(): Boolean {
                    // A failed icon load hides the icon rather than leaving a stale or empty
                    // image.
                    icon.visibility = View.GONE
                    return true
                }

                override fun onLoadSuccess(result: Drawable?): Boolean {
                    if (result != null) {
                        icon.setImageDrawable(result)
                        icon.visibility = View.VISIBLE
                    } else {
                        icon.visibility = View.GONE
                    }
                    return true
                }
            })
        }
    }

    private fun bindTexts(data: HomePopInfo.DynamicPriceInfo) {
        data.commonTextColorInt.let {
            text.setTextColor(it)
            textRight.setTextColor(it)
        }
        // onChanged only reaches this with non-empty text, so the assertion holds on that path.
        val string = data.text!!
        // The part between "{" and the last "}" is shown highlighted
        val leftSize = string.indexOf("{")
        val rightSize = string.lastIndexOf("}")
        // Without both braces, the whole string goes in the left TextView. For example, "Fare
        // {1.5x} now" gives "Fare ", a highlighted "1.5x" and " now". For "{1.5x}", both side
        // views are hidden.
        if (leftSize == -1 || rightSize == -1) {
            text.text = string
            text.visibility = View.VISIBLE
            textHighLight.visibility = View.GONE
            textRight.visibility = View.GONE
        } else {
            string.substring(0, leftSize).takeIf { it.isNotEmpty() }?.let {
                text.text = it
                text.visibility = View.VISIBLE
            } ?: let {
                text.visibility = View.GONE
            }
            textHighLight.text = string.substring(leftSize + 1, rightSize)
            textHighLight.setTextColor(data.highlightTextColorInt)
            textHighLight.visibility = View.VISIBLE
            string.substring(rightSize + 1, string.length).takeIf { it.isNotEmpty() }?.let {
                textRight.text = it
                textRight.visibility = View.VISIBLE
            } ?: let {
                textRight.visibility = View.GONE
            }
        }
    }

    companion object
}
