/*
 * Builds a new 0-to-1 float animator on each invocation, with a 400 ms delay, a 1500 ms duration
 * and an elastic ease-out.
 */
package com.zenvinia.driver.pages.tripend.view.overtime

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import kotlin.math.pow
import kotlin.math.sin

internal object RedPackageAnimatorProvider: () -> ValueAnimator {
    private object ElasticOutInterpolator : TimeInterpolator {
        override fun getInterpolation(input: Float): Float {
            // This is a damped sine with a 0.4 period: t=0 gives 2^0·sin(-π/2)+1 = 0, t=0.2 gives
            // 0.25·1+1 = 1.25, and t=1 gives about 1.001.
            return (2.0.pow((-10 * input).toDouble()) * sin((input - 0.4 / 4) * Math.PI * 2 / 0.4) + 1).toFloat()
        }
    }

    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // 弹出效果动画时长
        animator.duration = 1500
        animator.startDelay = 400
        // 弹出类型
        animator.interpolator = ElasticOutInterpolator
        return animator
    }
}
