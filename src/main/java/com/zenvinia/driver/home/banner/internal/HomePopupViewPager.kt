/*
 * Disables user paging: both touch methods return false, so swipes neither turn pages nor are
 * taken from child views, and pages change only through setCurrentItem in code.
 */
package com.zenvinia.driver.home.banner.internal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class HomePopupViewPager @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ViewPager(context, attributeSet) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
