/*
 * A vertical version of the home header item view that inherits all behavior from
 * HomeJingGangItemViewHorizontal and changes only the layout resource it reports.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import com.zenvinia.driver.R

class HomeJingGangItemViewVertical : HomeJingGangItemViewHorizontal {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * Returns the vertical layout, and every other behavior comes from the superclass.
     */
    override fun onInitLayoutResId(): Int {
        return R.layout.layout_home_jinggang_item_vertical
    }

}
