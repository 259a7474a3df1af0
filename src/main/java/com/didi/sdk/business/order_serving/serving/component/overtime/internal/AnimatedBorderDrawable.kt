/*
 * Builds a rounded rectangle drawable whose paint shader comes from a GradientShaderFactory, and
 * animates that factory's scale from 0 to 1 over and over. A linear, endlessly repeating
 * ValueAnimator writes each frame's progress into the shared factory. It then reassigns the
 * drawable's shape, so the drawable rebuilds its shader with the new scale. The drawable holds the
 * animator, so setVisible can start it when shown and cancel it when hidden.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime.internal

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.animation.LinearInterpolator
import com.didi.sdk.foundation.tools.FragmentHelper

/**
 * 带动画的边框Drawable
 */
object AnimatedBorderDrawable {
    
    /**
     * 创建带动画的边框Drawable
     */
    fun createDrawable(): Drawable {
        val leftTopDp = 8
        val rightBottomDp = 30
        val leftTopPx = FragmentHelper.dpToPx(leftTopDp).toFloat()
        val rightBottomPx = FragmentHelper.dpToPx(rightBottomDp).toFloat()
        
        val shaderFactory = GradientShaderFactory()
        
        // 创建边框
        val drawable = object : PaintDrawable() {
            var animator: ValueAnimator? = null

            override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
                val changed = super.setVisible(visible, restart)
                // Start is skipped when the animator is already started, so a repeated visible
                // call does not restart the sweep from 0. Before the animator is attached below,
                // this does nothing.
                animator?.let { if (visible) { if (!it.isStarted) it.start() } else it.cancel() }
                return changed
            }
        }.apply {
            shape = RectShape()
            this.shaderFactory = shaderFactory
            // The pairs run top-left, top-right, bottom-right, bottom-left, so both left corners
            // get an 8dp radius and both right corners 30dp.
            setCornerRadii(
                floatArrayOf(leftTopPx, leftTopPx, rightBottomPx, rightBottomPx, rightBottomPx, rightBottomPx, leftTopPx, leftTopPx)
            )
        }
        
        // 创建动画
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 2000
            addUpdateListener(BorderUpdateListener(shaderFactory, drawable))
        }
        // Attached only after creation, because the update listener needs the drawable and the
        // drawable needs the animator.
        drawable.animator = animator
        // Starts right away and sweeps progress from 0 to 1 every 2000 ms while the drawable is visible.
        animator.start()
        
        return drawable
    }
    
    /**
     * 边框更新监听器
     */
    private class BorderUpdateListener(
        private val shaderFactory: GradientShaderFactory,
        private val drawable: PaintDrawable
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val animatedValue = animation.animatedValue as Float
            shaderFactory.scale = animatedValue
            // Assigning the shape to itself makes the drawable ask the factory for a new shader
            // and redraw, which picks up the scale set above.
            drawable.shape = drawable.shape
        }
    }
}
