/*
 * Chains two 500 ms animations to swap a banner and an icon. switchBannerToIcon slides the banner
 * left by its measured width and then shrinks the icon from scale 1 to 0. switchIconToBanner grows
 * the icon from 0 to 1 and then slides the banner in from the left. The private action classes
 * link the steps: a listener's end callback either starts the next step or calls the caller's
 * finishAction. Both listeners make their view visible when the animation starts.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * 显示图标和移动banner的动画
 */
class IconBannerAnimator {
    /**
     * animator holds the latest slide and scaleAnimator the latest scale. Each new call replaces
     * the reference, so isAnimating and cancelAnimations only see the most recent of each kind.
     */
    private var animator: Animator? = null
    private var scaleAnimator: Animator? = null

    private inner class ShowIconFinishedAction(private val finishAction: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            notifyFinished()
        }

        private fun notifyFinished() {
            finishAction?.invoke()
        }
    }

    private inner class ShowIconAction(
        private val icon: View,
        private val finishAction: (() -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            shrinkIcon()
        }

        private fun shrinkIcon() {
            scaleView(icon, 1.0f, 0.0f, ShowIconFinishedAction(finishAction))
        }
    }

    private inner class ShowBannerFinishedAction(private val finishAction: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            notifyFinished()
        }

        private fun notifyFinished() {
            finishAction?.invoke()
        }
    }

    private inner class ShowBannerAction(
        private val banner: View,
        private val finishAction: (() -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            slideBannerIn()
        }

        private fun slideBannerIn() {
            // If the banner has not been measured yet, its width is 0, so the slide starts and
            // ends at 0 and moves nothing.
            slideView(
                banner, 
                -banner.measuredWidth.toFloat(), 
                0.0f, 
                ShowBannerFinishedAction(finishAction)
            )
        }
    }

    private fun isBannerHidden(banner: View): Boolean {
        // Any leftward offset counts as hidden: a translationX of -1 is enough, as is a banner
        // that is INVISIBLE or GONE.
        return banner.translationX < 0 || banner.visibility != View.VISIBLE
    }

    private fun slideView(
        view: View, 
        start: Float, 
        end: Float, 
        finishAction: (() -> Unit)?
    ) {
        ObjectAnimator.ofFloat(view, "translationX", start, end).apply {
            duration = 500L
            addListener(SlideAnimatorListener(view, finishAction))
            start()
            // Stored only after start(), so isAnimating and cancelAnimations see this slide
            // instead of the previous one.
            animator = this
        }
    }

    private class SlideAnimatorListener(
        private val view: View,
        private val finishAction: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            finishAction?.invoke()
        }
    }

    private fun scaleView(
        view: View,
        start: Float,
        end: Float,
        finishAction: (() -> Unit)?
    ) {
        ValueAnimator.ofFloat(start, end).apply {
            addUpdateListener(ScaleUpdateListener(view, finishAction))
            addListener(ScaleAnimatorListener(view, finishAction))
            duration = 500L
            start()
            scaleAnimator = this
        }
    }

    private class ScaleUpdateListener(
        private val view: View,
        private val finishAction: (() -> Unit)?
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The same progress value goes to both axes, so the icon scales evenly about its
            // pivot.
            view.scaleX = animation.animatedValue as Float
            view.scaleY = animation.animatedValue as Float
        }
    }

    private class ScaleAnimatorListener(
        private val view: View,
        private val finishAction: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            finishAction?.invoke()
        }
    }

    /**
     * 先将banner向左滑出，再将图标缩小
     */
    fun switchBannerToIcon(
        icon: View,
        banner: View,
        finishAction: (() -> Unit)?
    ) {
        // When there is nothing to slide out, the icon is left as it is, and finishAction runs at
        // once on the calling thread.
        if (isBannerHidden(banner)) {
            finishAction?.invoke()
            return
        }
        slideView(
            banner,
            0.0f,
            -banner.measuredWidth.toFloat(),
            ShowIconAction(icon, finishAction)
        )
    }

    /**
     * 先将图标放大，再将banner滑入
     */
    fun switchIconToBanner(
        icon: View,
        banner: View,
        finishAction: (() -> Unit)?
    ) {
        // Unlike the reverse switch, there is no state check here, so the icon always grows from
        // scale 0.
        scaleView(
            icon,
            0.0f,
            1.0f,
            ShowBannerAction(banner, finishAction)
        )
    }

    fun isAnimating(): Boolean {
        return (animator?.isRunning == true) || (scaleAnimator?.isRunning == true)
    }

    fun cancelAnimations() {
        scaleAnimator?.cancel()
        animator?.cancel()
        // Cancelled again because Android's cancel also calls onAnimationEnd. Cancelling the slide
        // above can start the icon shrink and store a new scaleAnimator. In the same way, the
        // first cancel can start a banner slide, which the line above then stops.
        scaleAnimator?.cancel()
    }
}
