/*
 * Image view that clips its drawing to a rounded path sized to the view. The path is rebuilt on
 * every layout pass so it follows the current width and height, and onDraw applies it before the
 * image is drawn.
 */
package com.dalterio.sdk.safetyguard.ui.passenger.normal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dalterio.sdk.safetyguard.util.UiUtil

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val mClipPath: Path = Path()
    /**
     * Radius of 16dp in pixels, computed lazily because it needs the view's context.
     */
    private val roundPx by lazy { UiUtil.dp2px(context, 16F).toFloat() }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        mClipPath.reset()
        // only the two top corners are rounded
        mClipPath.addRoundRect(
            0F, 0F, width.toFloat(), height.toFloat(),
            floatArrayOf(roundPx, roundPx, roundPx, roundPx, 0F, 0F, 0F, 0F), Path.Direction.CCW
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping before super.onDraw confines the whole image to the path.
        canvas.clipPath(mClipPath)
        super.onDraw(canvas)
    }
}
