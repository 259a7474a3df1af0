/*
 * A ViewPager that refuses all touch input, so pages change only through setCurrentItem calls from
 * code.
 */
package com.zenvinia.driver.ad.view.homebanner.internal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 禁止拖动的ViewPager
 */
class HomePopupViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    override fun onTouchEvent(ev: MotionEvent?) = false
}
