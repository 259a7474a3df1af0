/*
 * Shows a network image through Glide and changes the view's height so it matches the loaded
 * image's width-to-height ratio. refresh starts a load with the view itself as the Glide listener.
 * onResourceReady then either resizes the layout height or, for a drawable without positive size,
 * falls back to the stored default visibility; onLoadFailed does the same fallback. onSizeChanged
 * keeps aspectRatio in step with the laid-out size, and onResourceReady compares it with the image
 * ratio to decide whether to resize. A click opens clickUrl through BusinessRouter when refresh
 * was given one.
 */
package com.didi.sdk.tools.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.util.StringUtils
import kotlin.math.roundToInt

/**
 * 根据图片的宽高比自动调整控件的宽高比.
 *
 */
open class AutoFitNetImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NetImageView(context, attrs, defStyle), View.OnClickListener, RequestListener<Drawable> {

    /**
     * Stays 0 until the view is first laid out with a positive width and height.
     */
    private var aspectRatio //宽高比
            = 0f
    protected var clickUrl: String? = null
    /**
     * Visibility used whenever no image can be shown; every refresh call replaces it.
     */
    private var defaultVisibility = View.GONE

    init {
        scaleType = ScaleType.FIT_XY
    }

    /**
     * Set image url for rendering.
     *
     * @param imageUrl image url
     * @param onClickJump url to open via BusinessRouter when clicking image
     * @param defVisibility visibility when image is not available, [View.GONE] by default
     */
    fun refresh(imageUrl: String?, onClickJump: String? = null, defVisibility: Int = View.GONE) {
        defaultVisibility = defVisibility
        // A null or empty url skips loading and falls back to defaultVisibility; otherwise the
        // view is made visible before the request starts.
        if (imageUrl != null && !StringUtils.isEmpty(imageUrl)) {
            ensureVisible()
            Glide.with(context)
                .asDrawable()
                .load(imageUrl)
                .listener(this)
                .into(this)
            // super's setter is used directly; a null jump url detaches the listener, so onClick
            // is not reached for this image.
            if (onClickJump != null) {
                clickUrl = onClickJump
                super.setOnClickListener(this)
            } else {
                super.setOnClickListener(null)
            }
        } else {
            restoreVisibility()
        }
    }

    private fun ensureVisible() {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val imageWidth = resource?.intrinsicWidth ?: 0
        val imageHeight = resource?.intrinsicHeight ?: 0
        if (imageWidth > 0 && imageHeight > 0) {
            val newAspectRatio = imageWidth.toFloat() / imageHeight
            // Example: a view laid out at 300x100 has aspectRatio 3.0, so a 600x200 image (ratio
            // 3.0) causes no resize, while a 600x300 image (ratio 2.0) triggers adjustHeight; a
            // ratio of 0 means no layout yet, so it always resizes.
            if (aspectRatio == 0f || aspectRatio != newAspectRatio) {
                adjustHeight(imageWidth, imageHeight)
            }
        } else {
            restoreVisibility()
        }
        // Returning false lets Glide still deliver the drawable into this view.
        return false
    }

    private fun restoreVisibility() {
        val currentVisibility = visibility
        if (currentVisibility != defaultVisibility) {
            visibility = defaultVisibility
            requestLayout()
        }
    }

    private fun adjustHeight(imageWidth: Int, imageHeight: Int) {
        //调整控件的高度
        layoutParams.height = (width.toFloat() * imageHeight / imageWidth).roundToInt()
        requestLayout()
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load falls back exactly like an empty url; returning false leaves Glide's own
        // error handling in place.
        restoreVisibility()
        return false
    }

    override fun onClick(v: View?) {
        clickUrl?.let {
            BusinessRouter.getInstance().openUrl(context, it)
        }
    }

    /**
     * Subclasses wire their own clicks (the reserve-right banner sets one in bindBanner).
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes are ignored, so the ratio never divides by zero and the last real ratio is
        // kept.
        if (w > 0 && h > 0) {
            aspectRatio = w.toFloat() / h
        }
    }
}
