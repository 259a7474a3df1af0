/*
 * A BottomBarView whose three constructors all turn on a SliderAnimator bound to this view. The
 * lazy property builds the animator on the first access, which is the setEnabled call that each
 * constructor makes after super returns.
 */
package com.zenvinia.driver.orderselector.view.detail.widgets

import android.content.Context
import android.util.AttributeSet

import com.zenvinia.driver.pages.tripin.component.bottombar.view.BottomBarView
import com.zenvinia.driver.util.animation.SliderAnimator

class ReserveOrderBottomBarView : BottomBarView {

    private val mBgRefreshHelper: SliderAnimator by lazy {
        SliderAnimator(this)
    }

    constructor(context: Context?) : super(context) {
        mBgRefreshHelper.setEnabled(true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mBgRefreshHelper.setEnabled(true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        mBgRefreshHelper.setEnabled(true)
    }
}
