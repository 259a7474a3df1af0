/*
 * Same item view as HomeJingGangItemViewHorizontal, only with the layout resource returned by the
 * getLayoutId override changed to the vertical item layout.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet

import com.zenvinia.driver.R

class HomeJingGangItemViewVertical : HomeJingGangItemViewHorizontal {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.layout_home_jinggang_item_vertical
    }
}
