/*
 * Shows one data-panel entry as a value line and a description line inflated from a layout, and
 * opens the entry's link when tapped. bindItem stores the entry and renders it, and applyStyle
 * stores a HomeDataPanelView.StyleAttrs in _style and renders again, because the value's text
 * scaling reads _style. Both paths go through updateValueView, so either call order leaves the
 * value drawn with the latest entry and style. The view handles its own clicks: it registers
 * itself as listener on a changed bind, and its public setOnClickListener refuses outside
 * listeners.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.NIndexMenuResponse
import com.zenvinia.driver.util.AnalyticsTracker

class HomeDataPanelItemView : LinearLayout, View.OnClickListener {

    /**
     * Last bound entry, compared by equality in bindItem and read by updateValueView and onClick;
     * while it is null, taps do nothing.
     */
    private var item: NIndexMenuResponse.IndexMenuData.SubInfo? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.home_data_panel_item_layout, this, true)
    }

    // Returns null when the item is unchanged
    fun bindItem(info: NIndexMenuResponse.IndexMenuData.SubInfo): NIndexMenuResponse.IndexMenuData.SubInfo? {
        val newItem = item != info
        val s = if (newItem) {
            info
        } else {
            null
        }
        if (s != null) {
            item = info
            updateValueView()
            requireViewById<KfTextView>(R.id.descView).text = s.title
            // Goes through super because this class's own setOnClickListener throws.
            super.setOnClickListener(this)
        }
        return s
    }

    private fun updateValueView() {
        // With no entry or a blank value, the value view is set to empty text instead of showing
        // the unit alone.
        item?.takeIf {
            !SpannableUtilsKt.isBlankText(it.value)
        }?.apply {
            val text = value + unit
            // A percent unit uses symbolScale and other units use defaultScale; with NORMAL, "%"
            // gives 0.53 and any other unit gives 0.4.
            val scale = when (unit) {
                "%" -> _style.symbolScale
                else -> _style.defaultScale
            }
            val valueText = if (value.contains(".")) {
                SpannableUtilsKt.scaleAfterSymbol(text, ".", _style.symbolScale).also {
                    // The unit's scale is passed divided by symbolScale, so with NORMAL a "%" unit
                    // gets 0.53 / 0.53 = 1 and another unit gets 0.4 / 0.53 ≈ 0.75.
                    SpannableUtilsKt.applyScaleAtSymbol(it, text, unit, scale / _style.symbolScale)
                }
            } else {
                SpannableUtilsKt.scaleAtSymbol(text, unit, scale)
            } ?: (text as CharSequence)
            requireViewById<KfTextView>(R.id.valueView).text = valueText
            return
        }
        requireViewById<KfTextView>(R.id.valueView).text = ""
    }

    fun applyStyle(style: HomeDataPanelView.StyleAttrs): HomeDataPanelView.StyleAttrs {
        this._style = style
        requireViewById<KfTextView>(R.id.valueView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, style.valueTextSize
        )
        updateValueView()
        requireViewById<KfTextView>(R.id.descView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, style.descTextSize
        )
        (requireViewById<KfTextView>(R.id.descView).layoutParams as? MarginLayoutParams)?.apply {
            topMargin = style.textSpacing
        }
        requireViewById<KfTextView>(R.id.descView).requestLayout()
        return style
    }

    /**
     * Taps inside the throttle window are dropped; otherwise the stored entry's url, urlType and
     * h5Title are opened and the click is tracked by h5Title.
     */
    override fun onClick(view: View?) {
        if (!ClickThrottle.throttler.isRapidTap()) {
            item?.let {
                SchemeManager.instance.openUrl(it.url,it.urlType,it.h5Title)
                AnalyticsTracker.trackHomeDataItemClick(it.h5Title)
            }
        }
    }

    // Clicks are handled by the view itself
    override fun setOnClickListener(listener: OnClickListener?) {
        throw IllegalStateException("Unsupported operation")
    }

    /**
     * Current style, NORMAL until applyStyle runs; updateValueView reads its scale factors.
     */
    var _style: HomeDataPanelView.StyleAttrs = HomeDataPanelView.StyleAttrs.NORMAL
}
