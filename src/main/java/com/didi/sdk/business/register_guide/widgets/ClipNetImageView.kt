/*
 * Draws the loaded bitmap scaled to the view's full width and crops it from the bottom, so the
 * image keeps its aspect ratio instead of stretching to fill the height. The bitmap is captured
 * whenever the drawable is set. onDraw falls back to normal image view drawing when there is no
 * bitmap or the view has no size yet.
 */
package com.didi.sdk.business.register_guide.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.didi.sdk.tools.widgets.NetImageView

class ClipNetImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NetImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private var bitmap: Bitmap? = null
    private val srcRect = Rect()
    private val dstRect = Rect()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The source rectangle depends on the view size, so a redraw is needed after every resize.
        postInvalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        bitmap = (drawable as? BitmapDrawable)?.bitmap
    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        super.setBackgroundDrawable(drawable)
        // Reads the current foreground drawable, not the background just passed in.
        bitmap = (getDrawable() as? BitmapDrawable)?.bitmap
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = this.bitmap?.takeIf { width > 0 && height > 0 }
        if (null != bitmap) {
            // Source height is the view height scaled by bitmap width over view width. For a
            // 1080x540 view and a bitmap 720 wide: 540*720/1080 = 360, so the top 720x360 of the
            // bitmap fills the view.
            srcRect.set(0, 0, bitmap.width, (1.0f * height * bitmap.width / width).toInt())
            dstRect.set(0, 0, width, height)
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        } else {
            super.onDraw(canvas)
        }
    }

}
