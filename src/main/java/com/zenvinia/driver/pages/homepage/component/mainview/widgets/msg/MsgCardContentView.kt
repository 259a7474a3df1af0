/*
 * Shows a message card's body in one of two layouts: a single highlighted text view, or a
 * container that holds a highlighted primary text and a plain secondary text. setTexts stores the
 * last pair of texts, skips all work when both match, and picks the layout. Each bind method hides
 * the other layout before it fills its own. Views are fetched through a lazily built cache keyed
 * by id.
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

class MsgCardContentView : FrameLayout {

    // When 1, the single text view may grow to any number of lines.
    var textLineAutoAdjust : Int = 0

    private var primaryText : String? = null
    private var secondaryText : String? = null
    /**
     * Created on the first lookup; it maps view ids to the results of findViewById.
     */
    private var viewCache : HashMap<Int, View?>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.msg_card_content_view, this, true)
    }

    // Uses the two-part layout when a secondary text is given, otherwise the single text view.
    fun setTexts(primary: String?, secondary: String?) {
        // An equal pair means no rebind, e.g. setTexts("Hi", null) twice binds only once. A later
        // change to textLineAutoAdjust therefore applies only on the next call with a differing
        // pair.
        if (StringUtils.isEqual(primaryText, primary)
                && StringUtils.isEqual(secondaryText, secondary)) return
        primaryText = primary
        secondaryText = secondary
        // A non-empty secondary picks the two-part layout, while ("Hi", "") falls back to the
        // single view.
        if (!StringUtils.isEmpty(secondary)) {
            bindDoubleText(primary, secondary)
        } else {
            bindSingleText(primary)
        }
    }

    private fun bindSingleText(text: String?) {
        (findCachedView(R.id.multiTextContainer) as LinearLayout).visibility = View.GONE
        val primaryTextView = findCachedView(R.id.multiLineTextView) as KfTextView
        // Only the value 1 lifts the line cap. Other values leave maxLines as it is, including a
        // cap lifted by an earlier bind.
        if(textLineAutoAdjust == 1) {
            val singleLineTextView = primaryTextView.findViewById<KfTextView>(R.id.multiLineTextView)
            singleLineTextView.maxLines = Int.MAX_VALUE
        }
        if (!StringUtils.isEmpty(text)) {
            // Passes the text, or an empty string when null, together with a fixed color string to
            // StringUtils.highlight.
            primaryTextView.text = StringUtils.highlight(text ?: "", "#46648C")
            primaryTextView.visibility = View.VISIBLE
        } else {
            primaryTextView.visibility = View.GONE
        }
    }

    private fun bindDoubleText(primary: String?, secondary: String?) {
        (findCachedView(R.id.multiLineTextView) as KfTextView).visibility = View.GONE
        val primaryTextView = findCachedView(R.id.primary_text_view) as KfTextView
        if (!StringUtils.isEmpty(primary)) {
            primaryTextView.text = StringUtils.highlight(primary ?: "", "#46648C")
            primaryTextView.visibility = View.VISIBLE
        } else {
            primaryTextView.visibility = View.GONE
        }
        val secondaryTextView = findCachedView(R.id.secondary_text_view) as KfTextView
        if (!StringUtils.isEmpty(secondary)) {
            secondaryTextView.visibility = View.VISIBLE
            // Unlike the primary line, the secondary text is set without highlighting.
            secondaryTextView.text = secondary
        } else {
            secondaryTextView.visibility = View.GONE
        }
        (findCachedView(R.id.multiTextContainer) as LinearLayout).visibility = View.VISIBLE
    }

    // Looks views up once and keeps them by id.
    private fun findCachedView(@IdRes id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A stored null does not count as a hit, so an id the layout lacks is looked up again on
        // every call.
        return cache[id] ?: run {
            val view = findViewById<View?>(id)
            cache[id] = view
            view
        }
    }

}
