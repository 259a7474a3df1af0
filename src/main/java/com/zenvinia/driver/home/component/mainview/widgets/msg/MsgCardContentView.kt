/*
 * Renders a message card's text in one of two layouts inflated from one resource: a single
 * multi-line text when the subtitle is blank, or a container with separate title and subtitle
 * views otherwise. setTexts is the entry point. It skips all work when both strings match the last
 * call, then one bind method hides the unused layout and fills the used one. Titles go through an
 * HTML conversion with a fixed colour, while subtitles are set as plain text. Child views are
 * looked up once and kept in a lazily created cache.
 */
package com.zenvinia.driver.home.component.mainview.widgets.msg

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R

class MsgCardContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Only ENABLE_LINE_AUTO_ADJUST changes anything: it lifts the single-text line limit on the
     * next single bind. It must be set before setTexts, because a repeat of the same texts returns
     * early and never reaches that check.
     */
    var textLineAutoAdjust: Int = 0

    companion object {
        const val ENABLE_LINE_AUTO_ADJUST = 1
    }

    /**
     * Maps view ids to looked-up children and is created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.driver_home_msg_card_content_view, this, true)
    }

    fun setTexts(title: String?, subtitle: String?) {
        // Example: calling setTexts("A", "B") twice binds once, and the second call returns here.
        if (TextUtils.equals(this.title, title)
            && TextUtils.equals(this.subtitle, subtitle)) {
            return
        }
        this.title = title
        this.subtitle = subtitle
        if (!SpannableUtilsKt.isBlankText(subtitle)) {
            bindMultiText(title, subtitle!!)
        } else {
            bindSingleText(title)
        }
    }

    private fun bindSingleText(text: String?) {
        findCachedView<LinearLayout>(R.id.multiTextContainer).visibility = View.GONE
        val singleText = findCachedView<KfTextView>(R.id.multiLineTextView)
        if (textLineAutoAdjust == ENABLE_LINE_AUTO_ADJUST) {
            // The limit is raised here but never lowered, even if textLineAutoAdjust is cleared
            // later.
            singleText.requireViewById<KfTextView>(R.id.multiLineTextView).maxLines = Int.MAX_VALUE
        }
        if (!SpannableUtilsKt.isBlankText(text)) {
            singleText.text = SpannableUtilsKt.toHtml(text ?: "", "#46648C")
            singleText.visibility = View.VISIBLE
        } else {
            singleText.visibility = View.GONE
        }
    }

    private fun bindMultiText(title: String?, subtitle: String) {
        findCachedView<KfTextView>(R.id.multiLineTextView).visibility = View.GONE
        val titleView = findCachedView<KfTextView>(R.id.title2)
        if (!SpannableUtilsKt.isBlankText(title)) {
            titleView.text = SpannableUtilsKt.toHtml(title ?: "", "#46648C")
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        val subtitleView = findCachedView<KfTextView>(R.id.subtitle2)
        if (!SpannableUtilsKt.isBlankText(subtitle)) {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subtitle
        } else {
            subtitleView.visibility = View.GONE
        }
        findCachedView<LinearLayout>(R.id.multiTextContainer).visibility = View.VISIBLE
    }

    fun <T : View?> findCachedView(@IdRes viewId: Int): T {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
            this.viewCache = viewCache
        }
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache[viewId] = view // cache for next call.
        }
        return view as T
    }
}
