package com.didi.sdk.business.order_serving.serving.component.titlebar.view

import com.didi.sdk.business.view.base.BaseView2

/** The trip screen's title bar (back arrow over the map): its view and whether it shows. */
interface TitleBarContract : BaseView2 {
    fun setTitleBarVisiblity(visibility: Int)
}
