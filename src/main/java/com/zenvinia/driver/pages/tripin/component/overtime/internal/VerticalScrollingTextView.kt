/*
 * Shows text that changes by scrolling: two stacked TextViews swap roles, the current one moving
 * up out of the view while the next moves up from below over 400 ms. At animation end the two
 * references are swapped and the new next view is hidden again. Text set while an animation runs
 * is kept in pendingText, where only the latest value survives, and is played after the running
 * animation ends unless it equals what is then shown.
 */
package com.zenvinia.driver.pages.tripin.component.overtime.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * desc:上下滚动的数字
 */
class VerticalScrollingTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val firstTextView = TextView(context)
    private val secondTextView = TextView(context)
    private var currentTextView = firstTextView
    private var nextTextView = secondTextView
    private var animatorSet: AnimatorSet? = null

    private var pendingText: CharSequence? = null

    init {
        firstTextView.apply {
            text = "default"
            textSize = 28f
            setTextColor(Color.WHITE)
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            addView(this, lp)
        }
        secondTextView.apply {
            textSize = 28f
            setTextColor(Color.WHITE)
            visibility = GONE
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            addView(this, lp)
        }
    }

    fun setTextAnimated(str: CharSequence) {
        // Equal text is skipped only when idle; during an animation the shown text is still the
        // old one, so the request falls through and is queued.
        if (animatorSet?.isRunning != true && currentTextView.text == str) {
            return
        }

        if (animatorSet?.isRunning == true) {
            pendingText = str
            return
        }
        nextTextView.text = str
        animatorSet = AnimatorSet()
        // Offsets come from measuredHeight: at a height of 40 px, current moves 0 to -40 and next
        // moves 40 to 0; before the first measure both offsets are 0 and the text swaps without
        // motion.
        val animator1 =
                ObjectAnimator.ofFloat(currentTextView, "translationY", 0f, -measuredHeight.toFloat())
        val animator2 =
                ObjectAnimator.ofFloat(nextTextView, "translationY", measuredHeight.toFloat(), 0f)
        animatorSet?.apply {
            duration = 400
            playTogether(animator1, animator2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The next view becomes visible only when the animation starts, so it never
                    // shows before its start offset is applied.
                    nextTextView.visibility = View.VISIBLE
                    requestLayout()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After the swap the new current rests at translationY 0, while the old one,
                    // now next, stays shifted and hidden until its next animation sets a start
                    // value again.
                    val temp = nextTextView
                    nextTextView = currentTextView
                    currentTextView = temp
                    nextTextView.visibility = View.GONE
                    requestLayout()

                    val pendingStr = pendingText
                    pendingText = null
                    // The pending slot is cleared before the replay, so a text set during the
                    // replayed animation queues afresh; a pending text equal to the new current
                    // text is dropped.
                    if (pendingStr != null && currentTextView.text != pendingStr) {
                        setTextAnimated(pendingStr)
                    }
                }
            })
        }
        animatorSet?.start()
    }
}
