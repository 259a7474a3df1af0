/*
 * Builds a vertical icon-over-label button by inflating a layout into itself and filling the icon
 * and text from the b_icon and b_desc XML attributes. Child lookups go through a per-instance
 * cache. setContent can replace the content later, as subclasses do in their own init blocks.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.sdk.foundation.tools.ResUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R

open class HomeBottomBtn @JvmOverloads constructor(context: Context,
                                                   attributeSet: AttributeSet? = null,
                                                   defStyle: Int = 0)
    : LinearLayout(context, attributeSet, defStyle) {
    private var viewCache: HashMap<Int, View?>? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(paddingLeft, paddingTop, paddingRight, ResUtils.getDimensionPixelSize(R.dimen.sharing_margin_vertical))
        LayoutInflater.from(context).inflate(R.layout.home_bottom_btn, this, true)
        // Missing attributes fall back to resource id 0 and an empty label.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HomeBottomBtn)
        val iconRes = typedArray.getResourceId(R.styleable.HomeBottomBtn_b_icon, 0)
        val desc = typedArray.getString(R.styleable.HomeBottomBtn_b_desc) ?: ""
        setContent(iconRes, desc)
        typedArray.recycle()
    }

    fun setContent(iconRes: Int, desc: String) {
        (findCachedView(R.id.business_icon) as AppCompatImageView).setImageResource(iconRes)
        (findCachedView(R.id.descView) as KfTextView).text = desc
    }

    /**
     * The map is created on first use. A found view is stored by id, while a null result is looked
     * up again on the next call. setContent needs both ids in the inflated layout, since its casts
     * fail on null.
     */
    open fun findCachedView(id: Int): View? {
        val viewCache = viewCache ?: run {
            val cache = HashMap<Int, View?>()
            viewCache = cache
            cache
        }
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }
}
