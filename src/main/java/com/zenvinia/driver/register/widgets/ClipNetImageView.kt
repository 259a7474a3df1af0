/*
 * Shows a network image by drawing only the top slice of its bitmap whose aspect ratio matches the
 * view, stretched to fill the view. Setting an image drawable caches its bitmap, and a resize
 * triggers a redraw so the slice is recomputed. Drawing falls back to the parent's own drawing
 * when no bitmap is cached or the view has no size.
 */
package com.zenvinia.driver.register.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.didi.sdk.tools.widgets.NetImageView

class ClipNetImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NetImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Holds the bitmap of the current image drawable, or null when that drawable is not a
     * BitmapDrawable, which sends onDraw to the default drawing.
     */
    private var bitmap: Bitmap? = null
    private val srcRect = Rect()
    private val dstRect = Rect()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The source slice depends on the view's width and height, so the view is redrawn after
        // every resize.
        postInvalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        bitmap = (drawable as? BitmapDrawable)?.bitmap
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        bitmap = (drawable as? BitmapDrawable)?.bitmap
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = bitmap?.takeIf { width > 0 && height > 0 }
        if (bitmap != null) {
            // Take the top part of the bitmap that matches the view's aspect ratio and stretch it over the view
            srcRect[0, 0, bitmap.width] = (height * bitmap.width.toFloat() / width).toInt()
            // For a 200x100 view and a 400x600 bitmap, the source is 0,0 to 400,200 (100*400/200),
            // which is drawn into 0,0 to 200,100.
            dstRect[0, 0, width] = height
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        } else {
            super.onDraw(canvas)
        }
    }
}
