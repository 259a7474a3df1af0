/*
 * Draws a full ring whose stroke is coloured by a sweep gradient around the view's centre. The
 * gradient shader is rebuilt from the current colours and size whenever colours are set or the
 * size changes, and on first draw if neither has happened yet. The paint holds that shader, and
 * onDraw only strokes the arc.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.didi.sdk.foundation.tools.ResUtils
import com.zenvinia.driver.R

class GradientCircleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attributeSet, defStyle) {
    private var shader: SweepGradient? = null
    private var strokeWidth: Float = STROKE_WIDTH
    private val paint = Paint()
    private var colors: IntArray = intArrayOf(PRIMARY_COLOR, SECONDARY_COLOR, PRIMARY_COLOR)

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        // SweepGradient starts at the 3 o'clock direction; rotating the whole view by -90 degrees
        // about its centre moves the start of the sweep to the top.
        rotation = -90f
    }

    public fun setGradientColor(strList: List<String>?) {
        if (strList != null && !strList.isEmpty()) {
            val parsed = strList.filter { it.startsWith("#") }
                .map { Color.parseColor(it) }
                .toIntArray()
            // If no string starts with "#", the call returns and the previous colours stay;
            // Color.parseColor throws on a "#" string it cannot parse.
            if (parsed.isEmpty()) return
            colors = parsed
            // the parsed colours are appended once more to the sweep
            colors += colors.toList()
            updateShader()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (shader == null) {
            updateShader()
        }
        // A stroke is centred on its path, so insetting the oval by half the stroke width keeps
        // the whole stroke inside the view's bounds.
        val radius = strokeWidth / 2f
        canvas.drawArc(radius, radius, (width - radius) * 1f, (height - radius) * 1f, 0f, 360f, false, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    private fun updateShader() {
        val centerX = width / 2f
        val centerY = height / 2f
        shader = SweepGradient(centerX, centerY, colors, null)
        paint.shader = shader
    }

    companion object {
        private val STROKE_WIDTH = ResUtils.dpToPx(4).toFloat()
        private val PRIMARY_COLOR = ResUtils.getColor(R.color.gradient_circle_primary)
        private val SECONDARY_COLOR = ResUtils.getColor(R.color.gradient_circle_secondary)
    }
}
