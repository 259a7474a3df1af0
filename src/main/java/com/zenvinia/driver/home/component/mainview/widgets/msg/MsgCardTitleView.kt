/*
 * Lays out a message card's title either as one multi-line view, when the subtitle is blank, or as
 * a container holding separate title and subtitle views. setTexts stores the pair and returns
 * early when both strings match the previous call. Otherwise it hides one layout and fills the
 * other, setting the strings as plain text. setMaxEms tunes the width of the three text views, and
 * every child lookup goes through a per-instance id cache.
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

class MsgCardTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var title: String? = null
    private var subtitle: String? = null

    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.driver_home_msg_card_title_view, this, true)
    }

    fun setTexts(title: String? ,subtitle: String?) {
        if (TextUtils.equals(this.title, title) && TextUtils.equals(this.subtitle, subtitle)) {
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
        findCachedView<LinearLayout>(R.id.multiTitleContainer).visibility = View.GONE
        val singleText = findCachedView<KfTextView>(R.id.multiLineTitleView)
        if (!SpannableUtilsKt.isBlankText(text)) {
            singleText.text = text
            singleText.visibility = View.VISIBLE
        } else {
            singleText.visibility = View.GONE
        }
    }

    private fun bindMultiText(title: String?, subtitle: String) {
        findCachedView<KfTextView>(R.id.multiLineTitleView).visibility = View.GONE
        val titleView = findCachedView<KfTextView>(R.id.titleText)
        if (!SpannableUtilsKt.isBlankText(title)) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        val subtitleView = findCachedView<KfTextView>(R.id.subtitleText)
        if (!SpannableUtilsKt.isBlankText(subtitle)) {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subtitle
        } else {
            subtitleView.visibility = View.GONE
        }
        findCachedView<LinearLayout>(R.id.multiTitleContainer).visibility = View.VISIBLE
    }

    fun setMaxEms(vararg maxEms: Int) {
        // At least one value is required, since maxEms[0] throws on an empty array; a missing
        // second or third value falls back to the first. Example: setMaxEms(8, 6) gives the
        // single-line title 8, the title 6 and the subtitle 8.
        val ems = maxEms[0]
        val ems1 = if (maxEms.size > 1) maxEms[1] else ems
        val ems2 = if (maxEms.size > 2) maxEms[2] else ems
        // The safe calls skip any id this layout does not contain, because the lookup then yields
        // null.
        findCachedView<KfTextView?>(R.id.multiLineTitleView)?.maxEms = ems
        findCachedView<KfTextView?>(R.id.titleText)?.maxEms = ems1
        findCachedView<KfTextView?>(R.id.subtitleText)?.maxEms = ems2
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
            // A null lookup is stored too, but since null reads as a miss, the next call searches
            // again.
            viewCache[viewId] = view // cache for next call.
        }
        // The cast is unchecked, so asking for the wrong type fails only where the result is used.
        return view as T
    }
}
