/*
 * Shows one data panel cell: a value with its unit above a description, and opens the item's link
 * when tapped. bindInfo stores the item and renders both texts. bindValue and
 * createSpannableString build the value text, with the unit and decimal part scaled by the current
 * style's factors. applyStyle resets text sizes and spacing and re-renders the value so the new
 * factors take effect. Child views are found once through findViewCached and then reused.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.PageJumper
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

/**
 * The view registers itself as its own click listener in bindInfo, and the public setter is
 * overridden to throw, so callers cannot replace that listener.
 */
class HomeDataPanelItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var info: NIndexMenuResponse.MenuData.MenuItem2? = null
    /**
     * Created on the first lookup; maps view ids to the views found under this cell.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Holds the style whose scale factors createSpannableString reads; applyStyle sets it, so text
     * sizes and value spans change together.
     */
    var _style = HomeDataPanelView.StyleAttrs.NORMAL

    init {
        LayoutInflater.from(context).inflate(R.layout.home_data_panel_item_layout, this, true)
    }

    fun bindInfo(info: NIndexMenuResponse.MenuData.MenuItem2): NIndexMenuResponse.MenuData.MenuItem2? {
        // Returns null and does no work when an equal item is already bound; otherwise it returns
        // the new item.
        val data = info.takeIf { this.info != it }
        if (data != null) {
            this.info = data
            bindValue()
            findViewCached<KfTextView>(R.id.descView).text = data.title
            // Calls super because this class's own setOnClickListener throws.
            super.setOnClickListener(this)
        }
        return data
    }

    private fun bindValue() {
        val data = this.info
        // With no item or an empty value, the value text is cleared rather than showing the unit
        // alone.
        if(data == null || StringUtils.isEmpty(data.value)){
            findViewCached<KfTextView>(R.id.valueView).text =  ""
            return
        }
        val originString = data.value + data.unit
        val spanString = createSpannableString(data, originString)

        // Falls back to the plain text when no span was produced.
        findViewCached<KfTextView>(R.id.valueView).text = spanString ?: originString
    }

    private fun createSpannableString(data: NIndexMenuResponse.MenuData.MenuItem2, originString: String): SpannableString? {
        // For example, NORMAL with unit "%" uses 0.53 and with any other unit uses 0.4.
        val scaleAttr = if ("%" == data.unit) _style.symbolScale else _style.defaultScale
        // With a decimal point, the span starts at "." with symbolScale, and the unit then gets
        // scaleAttr / symbolScale; for NORMAL, unit "km" and value "12.5", that ratio is 0.4 /
        // 0.53 ≈ 0.75.
        val spanString = if (data.value.contains(".")) {
            val scaleAttr2 = _style.symbolScale
            val spanString = StringUtils.createSpannable(originString, ".", scaleAttr2)
            StringUtils.applyScale(spanString, originString, data.unit, scaleAttr / scaleAttr2)
            spanString
        } else {
            StringUtils.createScaledSpannable(originString, data.unit, scaleAttr)
        }
        return spanString
    }

    override fun setOnClickListener(l: OnClickListener?) {
        throw IllegalStateException("Unsupported operation")
    }

    override fun onClick(v: View?) {
        val data = this.info
        // Ignores rapid repeat taps and taps made before any item is bound.
        if (!ClickUtil.isFastClick() && data != null) {
            PageJumper.getInstance().jump(context, data.urlType, data.url, data.h5Title)
            TrackUtil.track(data.h5Title)
        }
    }

    fun applyStyle(newStyle: HomeDataPanelView.StyleAttrs): HomeDataPanelView.StyleAttrs {
        this._style = newStyle
        findViewCached<KfTextView>(R.id.valueView).setTextSize(TypedValue.COMPLEX_UNIT_PX, newStyle.valueTextSize)
        // Re-renders the value so its spans use the new style's scale factors.
        bindValue()
        findViewCached<KfTextView>(R.id.descView).setTextSize(TypedValue.COMPLEX_UNIT_PX, newStyle.descTextSize)
        // The margin is changed only when the params support margins; requestLayout then makes it
        // take effect.
        val layoutParams: ViewGroup.MarginLayoutParams? = findViewCached<KfTextView>(R.id.descView).layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.topMargin = newStyle.textSpacing
        findViewCached<KfTextView>(R.id.descView).requestLayout()
        return newStyle
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // A null result is stored but still counts as a miss, so a missing id is searched again on
        // the next call.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view as T
    }

}
