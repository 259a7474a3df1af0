/*
 * A ViewPager whose touch interception cannot throw, so a failing base interception just leaves
 * the gesture with its children.
 */
package com.didi.sdk.tools.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class XViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Exceptions thrown by ViewPager while intercepting touches are swallowed
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            // Returning false means not intercepting, so no page drag starts for this event.
            false
        }
    }
}
