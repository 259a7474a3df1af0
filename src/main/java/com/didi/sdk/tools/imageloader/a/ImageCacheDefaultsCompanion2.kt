/*
 * Wraps a prepared Glide request builder as a no-argument function; invoking it loads the request
 * into the stored ImageView. The other stored values are kept but not read here.
 */
package com.didi.sdk.tools.imageloader.a

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.didi.sdk.tools.imageloader.ImageLoader

class ImageCacheDefaultsCompanion2(
    private val thisApply: RequestBuilder<Drawable>,
    private val errorHolder: Int,
    private val placeHolder: Int,
    private val callback: ImageLoader.Callback?,
    private val useFadeAnim: Boolean,
    private val shape: ImageLoader.Shape?,
    private val view: ImageView?
) : Function0<Unit> {

    override fun invoke() {
        thisApply.into(view)
    }
}
