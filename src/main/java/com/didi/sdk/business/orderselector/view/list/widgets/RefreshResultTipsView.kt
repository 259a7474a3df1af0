/*
 * A text view that serves as the result tip of KfSmartRefreshLayout. It asks to rebound only when
 * it has text, fades in when the rebound starts and fades out when it ends. show2 and hide2 check
 * visibility first, so a repeated call in the same state does nothing. hide2 clears the text once
 * its fade finishes.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R

class RefreshResultTipsView : KfTextView,
        KfSmartRefreshLayout.RefreshResultView {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * hide2 resets the text to empty at the end of its fade, so after a fade-out this returns
     * false until new text is set.
     */
    override fun canRebound() = !helper.isBlankText(text.toString())

    override fun onReboundStart() {
        show2()
    }

    override fun onReboundEnd() {
        hide2()
    }

    fun show2() {
        if (visibility != View.VISIBLE) {
            clearAnimation()
            val animation = AnimationUtils.loadAnimation(context, R.anim.global_bus_alpha_in)
            animation.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                        }

                        override fun onAnimationStart(animation: Animation?) {
                            // The view only becomes visible once the fade-in actually starts.
                            visibility = View.VISIBLE
                        }
                    }
            )
            startAnimation(animation)
        }
    }

    fun hide2() {
        if (visibility == View.VISIBLE) {
            clearAnimation()
            val animation = AnimationUtils.loadAnimation(context, R.anim.global_bus_alpha_out)
            animation?.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            visibility = View.GONE
                            setText("")
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationStart(animation: Animation?) {
                            // Leaving VISIBLE at the start means a second hide2 during the fade is
                            // ignored, while show2 may start a fade-in at once.
                            visibility = View.INVISIBLE
                        }
                    }
            )
            startAnimation(animation)
        }
    }
}
