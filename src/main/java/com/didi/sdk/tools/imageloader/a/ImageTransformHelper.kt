/*
 * Changes a Glide request builder in place. applyTransforms adds the transforms that match an
 * ImageLoader shape, and attachCallback hooks load results up to an ImageLoader.Callback. A null
 * shape, or a shape that is neither a corner nor a crop shape, leaves the builder untouched.
 */
package com.didi.sdk.tools.imageloader.a

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.k
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.sdk.tools.imageloader.ImageLoader

/**
 *  transform helper class
 */
class ImageTransformHelper {

    companion object {
        fun applyTransforms(reqOptions: RequestBuilder<Drawable>, shape: ImageLoader.Shape?) {
            if (shape is ImageLoader.CornerShape) {
                // A rotation of 0 or less gives null, so no Rotate transform is added.
                val rotation = shape.rotation().takeIf { it > 0 }
                val rotateTransform = rotation?.let { Rotate(it) }
                // Corner rounding is kept only when at least one radius is positive; with all four
                // at 0 and no rotation, nothing is added.
                val corners = shape.takeIf {
                    it.topLeftRadius() > 0f || it.topRightRadius() > 0f ||
                            it.bottomRightRadius() > 0f || it.bottomLeftRadius() > 0f
                }
                val cornerTransform = corners?.let {
                    GranularRoundedCorners(it.topLeftRadius(), it.topRightRadius(), it.bottomRightRadius(), it.bottomLeftRadius())
                }
                when {
                    // Glide applies the transforms in the order given, so corners are rounded
                    // before the image is rotated.
                    rotateTransform != null && cornerTransform != null -> reqOptions.transform(cornerTransform, rotateTransform)
                    // With rotation 90 and all radii 0, the builder gets RoundedCorners(1)
                    // followed by Rotate(90).
                    rotateTransform != null -> reqOptions.transform(RoundedCorners(1), rotateTransform)
                    cornerTransform != null -> reqOptions.transform(cornerTransform)
                }
            } else if (shape is ImageLoader.CropShape) {
                val rotation = shape.rotation().takeIf { it > 0 }
                val rotateTransform = rotation?.let { Rotate(it) }
                when {
                    // A crop shape always adds k(), followed by Rotate only when the rotation is
                    // positive.
                    rotateTransform != null -> reqOptions.transform(k(), rotateTransform)
                    else -> reqOptions.transform(k())
                }
            }
        }

        /**
         * Does nothing when callback is null and returns the same callback either way.
         */
        fun attachCallback(reqOptions: RequestBuilder<Drawable>, callback: ImageLoader.Callback?): ImageLoader.Callback? {
            callback?.let {
                reqOptions.b(object : RequestListener<Drawable> {
                    // The callback's return value goes back to Glide, where true marks the failure
                    // as handled by the listener.
                    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return it.onFailed()
                    }

                    // A null drawable counts as a failure, so onFailed is called rather than
                    // onLoaded.
                    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        return if (drawable != null) {
                            return it.onLoaded(drawable)
                        } else it.onFailed()
                    }
                })
            }
            return callback
        }
    }
}
