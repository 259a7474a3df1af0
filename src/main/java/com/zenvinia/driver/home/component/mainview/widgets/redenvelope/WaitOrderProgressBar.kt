/*
 * Horizontal progress bar that first fills its whole area with a shadow color and then draws a
 * rounded bar from the left edge to progress times the width. setProgress stores the fraction and
 * invalidates, and onDraw rebuilds the gradient each time so that it runs from the start color at
 * the left to the end color at the bar's right edge. Progress is not clamped: 0.5 on a 200 px view
 * fills 100 px.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.R

class WaitOrderProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val bounds = RectF()
    private val progressBounds = RectF()
    private val fillPaint = Paint()
    private val gradient = Paint()
    /**
     * The corner radius is converted to a float for drawRoundRect.
     */
    private val corner = FragmentHelper.getDimensionPixelSize(R.dimen.wait_order_progressbar_corner) * 1f

    init {
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        fillPaint.color = resolveColor(R.color.home_wait_order_countdown_progress_shadow)

        gradient.style = Paint.Style.FILL
        gradient.isAntiAlias = true
        // This first shader spans a single pixel; onDraw replaces it before every draw.
        gradient.shader = LinearGradient(
            0f,
            0f,
            1f,
            0f, intArrayOf(
                resolveColor(R.color.home_wait_order_progress_start_color),
                resolveColor(R.color.home_wait_order_progress_end_color)
            ), null,
            Shader.TileMode.CLAMP
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The shadow rect takes the measure-spec sizes, while the progress bar uses width and
        // height.
        bounds.set(
            0f,
            0f,
            MeasureSpec.getSize(widthMeasureSpec).toFloat(),
            MeasureSpec.getSize(heightMeasureSpec).toFloat()
        )
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(bounds, fillPaint)
        progressBounds.set(0f, 0f, progress * width, height.toFloat())
        // The gradient ends at progressBounds.right, so the end color always sits at the tip of
        // the filled part whatever the progress.
        gradient.shader = LinearGradient(
            0f,
            0f,
            progressBounds.right,
            0f, intArrayOf(
                resolveColor(R.color.home_wait_order_progress_start_color),
                resolveColor(R.color.home_wait_order_progress_end_color)
            ), null,
            Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(progressBounds, corner, corner, gradient)
    }

    private fun resolveColor(color: Int): Int = ContextCompat.getColor(context, color)
}
