/*
 * Runs two-stage expand and collapse transitions for an icon and a banner. Expand scales the icon
 * from 0 to 1 with a ValueAnimator and then stretches the banner out from its left edge with a
 * ScaleAnimation. Collapse runs these stages in reverse and hides the banner between them. Each
 * stage lasts 500 ms, so a full transition takes about one second. The latest animation objects
 * are kept so isAnimating and cancel can act on them.
 */
package com.didi.sdk.business.order_serving.serving.component.getPassenger

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class ViewAnimator2 {
    private var scaleAnimation: ScaleAnimation? = null
    private var valueAnimator: Animator? = null
    private var firstAnimator: Animator? = null

    fun collapse(iconView: View, bannerView: View, finished: (() -> Unit)?) {
        // An already hidden banner skips both stages, but finished still runs so the caller's
        // state is updated.
        if (isBannerHidden(bannerView)) {
            finished?.invoke()
            return
        }

        this.scaleAnimate(bannerView, 1F, 0F, 0F) {
            // A view animation does not change layout properties, so the banner is made INVISIBLE
            // to stay hidden once the scale ends.
            bannerView?.visibility = View.INVISIBLE
            this.valueAnimate(iconView, 1F, 0F) { finished?.invoke() }
        }
    }

    fun expand(iconView: View, bannerView: View, finished: (() -> Unit)?) {
        this.valueAnimate(iconView, 0F, 1F) {
            this.scaleAnimate(bannerView, 0F, 1F, 0F) { finished?.invoke() }
        }
    }

    /**
     * True while a stored animator is running or the scale animation has started and not ended;
     * the next stage starts inside the previous stage's end callback.
     */
    fun isAnimating(): Boolean
            = firstAnimator?.isRunning ?: false || valueAnimator?.isRunning ?: false ||
            scaleAnimation?.let { it.hasStarted() && !it.hasEnded() } ?: false

    fun cancel() {
        firstAnimator?.cancel()
        valueAnimator?.cancel()
        scaleAnimation?.cancel()
        valueAnimator?.cancel()
    }

    private fun isBannerHidden(bannerView: View)
            = bannerView.translationX < 0 || bannerView.visibility != View.VISIBLE

    private fun scaleAnimate(view: View, fromX: Float, toX: Float, pivotX: Float, finished: (() -> Unit)?) {
        // A pivotX of 0 relative to the view scales from its left edge; the vertical scale stays
        // at 1.
        this.scaleAnimation = ScaleAnimation(
            fromX, toX, 1F, 1F,
            Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, 0.5F
        )
        this.scaleAnimation?.duration = 500
        this.scaleAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Made visible on start so a banner left INVISIBLE by a collapse shows during
                // expand.
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                finished?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) { }
        })
        view.startAnimation(scaleAnimation)
    }

    private fun valueAnimate(view: View, from: Float, to: Float, finished: (() -> Unit)?) {
        val scaleAnimator = ValueAnimator.ofFloat(from, to)
        scaleAnimator.addUpdateListener {
            // The icon is scaled the same on both axes.
            view.scaleX = it.animatedValue as Float
            view.scaleY = it.animatedValue as Float
        }
        scaleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animator: Animator) {
                finished?.invoke()
            }
        })
        scaleAnimator.duration = 500
        scaleAnimator.start()
        // Stored after start so isAnimating and cancel see the running animator.
        this.valueAnimator = scaleAnimator
    }
}
