/*
 * Gives a text button either an animated, endlessly sliding four-color gradient background or a
 * flat rounded color. setGradient builds a PaintDrawable whose shader comes from
 * GradientShaderFactory. A repeating ValueAnimator passes its fraction through
 * ShaderUpdateListener, which makes the drawable rebuild the shader on every frame. The animator
 * is canceled on detach, started again on attach, and replaced whenever setGradient runs.
 */
package com.zenvinia.driver.register.widgets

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

import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.NavigationUtils

class RegisterGuideAnimButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KfTextView(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Set only while the four-color gradient is active; it is null when the flat background is
     * used.
     */
    private var animator: ValueAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts an animator that was canceled when the view was last detached.
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Takes the animated path only for exactly four color strings, and any string that fails to
     * parse falls back to common_color_001. Any other list, including null, gives a flat fill of
     * the first color or the default, with dimen as the corner radius.
     */
    fun setGradient(colorStrList: Array<String>?, dimen: Int) =
        (colorStrList?.takeIf { it.size == 4 }?.map {
            NavigationUtils.parseColor(it, NavigationUtils.getColor(R.color.common_color_001))
        }?.toIntArray())?.apply {
            // The old animator is canceled first so it stops driving a shader factory that is
            // about to be replaced.
            resetAnimator()
            val shaderFactory = GradientShaderFactory(this)
            val paintDrawable = PaintDrawable().apply {
                shape = RectShape()
                // The radius is applied here only when dimen is positive, while the flat branch
                // below uses dimen as it is.
                if (dimen > 0) {
                    setCornerRadius(dimen.toFloat())
                }
                setShaderFactory(shaderFactory)
            }
            ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                // One sweep of the fraction from 0 to 1 takes two seconds, then starts again from
                // 0.
                duration = 2000L
                addUpdateListener(ShaderUpdateListener(shaderFactory, paintDrawable))
                start()
                animator = this
            }
            background = paintDrawable
        } ?: run {
        resetAnimator()
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            IntArray(2).apply {
                // Both gradient stops get the same color, so the result is a solid rounded fill.
                fill(
                    (colorStrList?.getOrNull(0)?.let {
                        NavigationUtils.parseColor(it, NavigationUtils.getColor(R.color.common_color_001))
                    } ?: NavigationUtils.getColor(R.color.common_color_001))
                )
            }).apply { cornerRadius = dimen.toFloat() }
    }

    private fun startAnimation() {
        // Skips the start only when the animator is both started and running.
        animator?.takeIf { !it.isStarted || !it.isRunning }?.start()
    }

    private fun cancelAnimation() {
        animator?.cancel()
    }

    private fun resetAnimator() {
        cancelAnimation()
        animator = null
    }

    /**
     * Holds the animation fraction that resize reads; the drawable calls resize to get a fresh
     * shader whenever it rebuilds its shape.
     */
    class GradientShaderFactory(private val colors: IntArray) : ShapeDrawable.ShaderFactory() {

        private var fraction = 0F

        // Moves a repeating diagonal gradient across the shape as the fraction goes from 0 to 1
        override fun resize(width: Int, height: Int): Shader {
            // With width 100, height 50 and fraction 0.5, tx is 200 and ty is 100, so the gradient
            // runs from (-200, -100) to (400, 200). At fraction 0 it starts at (-400, -200), so
            // over one sweep its start moves by four times the view's size.
            val tx = (4F * width * fraction).toInt()
            val ty = (4F * height * fraction).toInt()
            return LinearGradient(
                (tx - 4F * width), (ty - 4F * height), (tx + 2F * width), (ty + 2F * height),
                colors, null, Shader.TileMode.REPEAT
            )
        }

        fun setFraction(fraction: Float) {
            this.fraction = fraction
        }
    }

    companion object {
        private val GRADIENT_COLORS =
            intArrayOf(0xFFFF009D.toInt(), 0xFF7B00FF.toInt(), 0xFFFF009D.toInt(), 0xFF7B00FF.toInt())
    }
}
