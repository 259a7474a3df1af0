/*
 * Vertical layout variant of ServiceLabelIntroduceItemView. The three constructors forward their
 * arguments unchanged, and overriding getLayoutId to return the vertical layout resource is the
 * only behaviour that differs from the parent.
 */
package com.zenvinia.driver.pages.homepage.component.servicelabelcomp.itemview

import android.content.Context
import android.util.AttributeSet

import com.zenvinia.driver.R

class ServiceLabelIntroduceItemViewVertical : ServiceLabelIntroduceItemView {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)


    override fun getLayoutId(): Int {
        return R.layout.layout_home_servicelabel_item_view_introduce_vertical
    }


}
