/*
 * Shows a card title in one of two layouts: a single-line view, or a container with primary and
 * secondary title views, chosen by whether a subtitle is given. setTexts remembers the last pair
 * and rebinds only when one of them changes. Each bind method hides the other layout before
 * filling its own. setMaxEms sets width limits on all three title views, and views come from a
 * lazily built cache keyed by id.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.msg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtils

class MsgCardTitleView : FrameLayout {

    private var title : String? = null
    private var subtitle : String? = null
    private var viewCache : HashMap<Int, View?>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.msg_card_title_view, this, true)
    }

    // Uses the two-part layout when a subtitle is given, otherwise the single title view.
    fun setTexts(main: String?, sub: String?) {
        // When both values equal the stored pair nothing changes, e.g. setTexts("Order", "2")
        // twice binds only once.
        if (StringUtils.isEqual(title, main)
            && StringUtils.isEqual(subtitle, sub)) return
        title = main
        subtitle = sub
        // This checks the field just set from sub, so the choice follows the second argument of
        // setTexts.
        if (!StringUtils.isEmpty(subtitle)) {
            bindDoubleTitle(main, sub)
        } else {
            bindSingleTitle(main)
        }
    }

    private fun bindSingleTitle(title: String?) {
        // The !! makes a missing container throw, so the inflated layout must hold this id.
        findCachedView(R.id.double_line_title_container)!!.visibility = View.GONE
        val mainTitleView = findCachedView(R.id.single_line_title_view) as KfTextView
        if (!StringUtils.isEmpty(title)) {
            // The title is set as given, without the highlighting that the content view applies.
            mainTitleView.text = title ?: ""
            mainTitleView.visibility = View.VISIBLE
        } else {
            mainTitleView.visibility = View.GONE
        }
    }

    private fun bindDoubleTitle(primary: String?, secondary: String?) {
        // Hides the single-line view; the container is shown only after both parts are bound.
        findCachedView(R.id.single_line_title_view)!!.visibility = View.GONE
        val primaryTextView = findCachedView(R.id.primary_title_view) as KfTextView
        if (!StringUtils.isEmpty(primary)) {
            primaryTextView.text = primary ?: ""
            primaryTextView.visibility = View.VISIBLE
        } else {
            primaryTextView.visibility = View.GONE
        }
        val secondaryTextView = findCachedView(R.id.secondary_title_view) as KfTextView
        if (!StringUtils.isEmpty(secondary)) {
            secondaryTextView.visibility = View.VISIBLE
            secondaryTextView.text = secondary
        } else {
            secondaryTextView.visibility = View.GONE
        }
        findCachedView(R.id.double_line_title_container)!!.visibility = View.VISIBLE
    }

    // The first value applies to every title view that has no value of its own.
    fun setMaxEms(vararg emsCount: Int) {
        (findCachedView(R.id.single_line_title_view) as? KfTextView)?.maxEms = emsCount[0]
        (findCachedView(R.id.primary_title_view) as? KfTextView)?.maxEms = if (emsCount.size > 1) emsCount[1] else emsCount[0]
        (findCachedView(R.id.secondary_title_view) as? KfTextView)?.maxEms = if (emsCount.size > 2) emsCount[2] else emsCount[0]
    }

    // Looks views up once and keeps them by id.
    private fun findCachedView(@IdRes id: Int): View? {
        // The map is created on first use and reused by every later lookup.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A stored null is not a hit, so an absent id is searched again on each call, and the !!
        // callers throw each time.
        return cache[id] ?: run {
            val view = findViewById<View?>(id)
            cache[id] = view
            view
        }
    }

}
