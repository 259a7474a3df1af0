package com.didi.sdk.tools.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.didi.sdk.tools.imageloader.ImageLoader

/** An ImageView that shows an image from a url through [ImageLoader]. */
open class NetImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The url of the last load, or null. */
    var imageUrl: String? = null
        private set

    /**
     * Loads [url], showing [defaultResId] while loading and [errorResId] (else [defaultResId]) when
     * it fails or the url is blank. With [isJumpGif] a GIF shows as a still image.
     */
    @JvmOverloads
    fun loadImage(
        url: String?,
        defaultResId: Int = 0,
        errorResId: Int = 0,
        isJumpGif: Boolean = false,
        listener: ImageLoader.LoadListener? = null,
        callback: ImageLoader.LoadCallback? = null
    ) {
        imageUrl = url
        ImageLoader.load(context, this, url, defaultResId, errorResId, listener, null, callback, isJumpGif)
    }

    /** Shows a drawable of the app. */
    fun loadImage(resId: Int) {
        imageUrl = null
        setImageResource(resId)
    }

    /** Like [loadImage]; without [autoStart] a GIF shows as a still image. */
    @JvmOverloads
    fun load(
        url: String?,
        defaultResId: Int = 0,
        errorResId: Int = 0,
        autoStart: Boolean = true,
        listener: ImageLoader.LoadListener? = null
    ) = loadImage(url, defaultResId, errorResId, !autoStart, listener)

    fun loadUrl(url: String?) = loadImage(url)

    @JvmOverloads
    fun setImageUrl(url: String?, defaultResId: Int = 0) = loadImage(url, defaultResId)

    fun loadImageWithPlaceholder(url: String?, placeholderResId: Int) = loadImage(url, placeholderResId)
}
