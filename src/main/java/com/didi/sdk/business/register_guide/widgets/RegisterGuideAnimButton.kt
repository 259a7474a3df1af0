/*
 * A text button whose background is either a solid rounded color or, when given exactly four
 * colors, a diagonal gradient that slides continuously. applyGradient builds the drawable and a
 * two-second repeating animator. The animator's update listener feeds the current fraction into
 * AnimShaderFactory and then forces the drawable to rebuild its shader. The animation is cancelled
 * when the view leaves the window and started again when it returns. Each applyGradient call first
 * cancels and drops the previous animator.
 */
package com.didi.sdk.business.register_guide.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import androidx.lifecycle.LifecycleObserver

import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.widgets.KfTextView

/**
 * 带动画过度渐变色的button
 */
class RegisterGuideAnimButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KfTextView(
    context, attrs, defStyleAttr
), LifecycleObserver {

    companion object {
        private val GRADIENT_COLORS: IntArray = intArrayOf(
            0xFFFF009D.toInt(),
            0xFF7B00FF.toInt(),
            0xFFFF009D.toInt(),
            0xFF7B00FF.toInt(),
        )
    }

    private var animator: ValueAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts an animator that was cancelled by an earlier detach.
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    fun applyGradient(
        colors: Array<String>?,
        cornerRadius: Int,
    ): Any {
        // Null or any count other than four gives a solid background from the first color, or from
        // the app default color. For example, ["#7F00FF"] gives flat purple, and a two-color list
        // uses only its first entry. This branch returns Unit; the gradient branch returns the
        // parsed colors.
        if (colors?.size != 4) {
            clearAnimator()
            @Suppress("DEPRECATION")
            val color = colors?.getOrNull(0)?.let { ResourceUtil.parseColor(it, AppInfoService.getInstance().defaultColor()) }
                ?: AppInfoService.getInstance().defaultColor()
            @Suppress("DEPRECATION")
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(color, color)
            ).apply {
                this.cornerRadius = cornerRadius.toFloat()
            }
            return Unit
        } else {
            val gradientColors = colors.map {
                ResourceUtil.parseColor(it, AppInfoService.getInstance().defaultColor())
            }.toIntArray()
            // Cancelling the old animator first keeps two animators from updating backgrounds at
            // once.
            clearAnimator()
            val shaderFactory = AnimShaderFactory(gradientColors)
            val drawable = PaintDrawable().apply {
                shape = RectShape()
                if (cornerRadius > 0) {
                    setCornerRadius(cornerRadius.toFloat())
                }
                setShaderFactory(shaderFactory)
            }
            // A linear 0 to 1 sweep over 2000 ms that restarts forever, so the gradient moves at
            // constant speed and jumps back at each cycle.
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                duration = 2000L
                addUpdateListener(
                    ShaderUpdateListener(
                        shaderFactory = shaderFactory,
                        drawable = drawable,
                    )
                )
                start()
            }
            @Suppress("DEPRECATION")
            background = drawable
            return gradientColors
        }
    }

    private fun startAnimation() {
        // Starts the animator when it is not started or not running. After cancel it is not
        // started, so it begins again from fraction 0.
        animator?.takeIf { !it.isStarted || !it.isRunning }?.start()
    }

    private fun stopAnimation() {
        animator?.cancel()
    }

    private fun clearAnimator() {
        stopAnimation()
        animator = null
    }

    private class ShaderUpdateListener(
        private val shaderFactory: AnimShaderFactory,
        private val drawable: PaintDrawable,
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val percent = (animation.animatedValue) as Float
            shaderFactory.setFraction(percent)
            // Reassigning the same shape makes the drawable rebuild its shader through the
            // factory's resize, which picks up the new fraction.
            drawable.shape = drawable.shape
        }

    }

    /**
     * drawable着色器工厂
     */
    class AnimShaderFactory(private val colors: IntArray) : ShapeDrawable.ShaderFactory() {
        private var fraction: Float = 0.0f

        /**
         * The gradient line always spans three times the size and shifts by four times the size as
         * the fraction goes from 0 to 1. For width 200, height 50 and fraction 0.5: ws=800,
         * ts=400, hs=200, bs=100, giving a line from (-400,-100) to (800,200). REPEAT tiling fills
         * the rest of the shape.
         */
        override fun resize(width: Int, height: Int): Shader {
            val ws = width * 4
            val ts = (ws * fraction).toInt()
            val hs = height * 4
            val bs = (hs * fraction).toInt()
            return LinearGradient(
                (ts - ws).toFloat(),
                (bs - hs).toFloat(),
                ts + width * 2f,
                bs + height * 2f,
                colors,
                null,
                Shader.TileMode.REPEAT
            )
        }

        /**
         * Takes effect only at the next resize call, which the update listener triggers right
         * after setting it.
         */
        fun setFraction(fraction: Float) {
            this.fraction = fraction
        }
    }

}
