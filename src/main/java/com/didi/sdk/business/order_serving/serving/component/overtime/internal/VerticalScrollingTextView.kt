/*
 * Shows one line of text and replaces it with a 400 ms vertical roll that uses two stacked
 * TextViews. The current view slides up by its measured height while the next one slides in from
 * below, and at the end the two views swap roles, so currentView always holds the text on screen.
 * While a roll is running, setText keeps only the latest text, and that text is applied once the
 * roll ends.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

internal class VerticalScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * viewA starts visible with placeholder text, and viewB stays hidden until the first roll
     * starts.
     */
    private val viewA: TextView = TextView(context).apply {
        text = "default"
        textSize = 28f
        setTextColor(Color.WHITE)
    }

    private val viewB: TextView = TextView(context).apply {
        textSize = 28f
        setTextColor(Color.WHITE)
        visibility = GONE
    }

    private var currentView: TextView = viewA
    private var nextView: TextView = viewB
    private var pendingText: CharSequence? = null
    private var animatorSet: AnimatorSet? = null

    init {
        addView(viewA, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })

        addView(viewB, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setText(text: CharSequence) {
        // Outside an animation, the text already shown starts no animation.
        if (animatorSet?.isRunning != true && currentView.text == text) {
            return
        }
        if (animatorSet?.isRunning == true) {
            pendingText = text
            return
        }
        nextView.text = text
        val set = AnimatorSet()
        animatorSet = set
        // With measuredHeight 60 the old text moves from 0 to -60 and the new text from 60 to 0.
        // Every roll sets both start values, so the leftover offset on the hidden view is
        // overwritten.
        val animOut = ObjectAnimator.ofFloat(currentView, "translationY", 0f, (-measuredHeight).toFloat())
        val animIn = ObjectAnimator.ofFloat(nextView, "translationY", measuredHeight.toFloat(), 0f)
        set.duration = 400
        set.playTogether(animOut, animIn)
        set.addListener(object: AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                nextView.visibility = VISIBLE
                requestLayout()
            }

            // After the swap the old view is hidden, and the queued text is applied through
            // setText, which can start the next roll.
            override fun onAnimationEnd(animation: Animator) {
                val temp = nextView
                nextView = currentView
                currentView = temp
                nextView.visibility = GONE
                requestLayout()

                pendingText?.let {
                    pendingText = null
                    // A queued text equal to the one now shown starts no roll.
                    if (currentView.text != it) {
                        setText(it)
                    }
                }
            }

        })
        set.start()
    }
}
