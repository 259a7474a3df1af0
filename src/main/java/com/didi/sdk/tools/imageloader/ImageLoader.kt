package com.didi.sdk.tools.imageloader

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's image loading, on Glide 4: into views (with placeholder, error image and result
 * callbacks), synchronous loads for background threads, and cached files.
 */
class ImageLoader {

    /** Result of a load into a view; true from a method means the caller handled the drawable itself. */
    interface LoadListener {
        fun onLoadSuccess(drawable: Drawable?): Boolean
        fun onLoadFailed(): Boolean
    }

    /** Same as [LoadListener] (the name some callers use). */
    interface LoadCallback {
        fun onLoadSuccess(drawable: Drawable?): Boolean
        fun onLoadFailed(): Boolean
    }

    /** [onResourceReady] on success; [onImageShown] when the load failed and the error image stands instead. */
    interface Callback {
        fun onResourceReady(drawable: Drawable?): Boolean
        fun onImageShown(): Boolean
    }

    companion object {

        /**
         * Loads [model] (url text, Uri, File or drawable id) into [view]. A blank url shows [error]
         * (or [placeholder]) and reports a failure.
         */
        @JvmStatic
        @JvmOverloads
        fun load(
            context: Context?,
            view: ImageView?,
            model: Any?,
            placeholder: Int = 0,
            error: Int = 0,
            listener: LoadListener? = null,
            callback: Callback? = null,
            loadCallback: LoadCallback? = null,
            asBitmap: Boolean = false
        ) {
            if (view == null) return
            val ctx = context ?: view.context
            if (isBlankModel(model)) {
                val fallback = if (error != 0) error else placeholder
                if (fallback != 0) view.setImageResource(fallback)
                listener?.onLoadFailed()
                loadCallback?.onLoadFailed()
                callback?.onImageShown()
                return
            }
            val manager = runCatching { Glide.with(ctx) }.getOrNull() ?: return
            val report = Reporter(listener, loadCallback, callback)
            if (asBitmap) {
                // A still image: the first frame of a GIF, not the animation.
                var request: RequestBuilder<Bitmap> = manager.asBitmap().load(model)
                if (placeholder != 0) request = request.placeholder(placeholder)
                if (error != 0 || placeholder != 0) request = request.error(if (error != 0) error else placeholder)
                request.listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, m: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = report.failed()
                    override fun onResourceReady(resource: Bitmap?, m: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean) =
                        report.ready(resource?.let { BitmapDrawable(view.resources, it) })
                }).into(view)
                return
            }
            var request: RequestBuilder<Drawable> = manager.load(model)
            if (placeholder != 0) request = request.placeholder(placeholder)
            if (error != 0 || placeholder != 0) request = request.error(if (error != 0) error else placeholder)
            request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, m: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = report.failed()
                override fun onResourceReady(resource: Drawable?, m: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) =
                    report.ready(resource)
            }).into(view)
        }

        /** Hands a result to whichever callbacks were given; true when one of them handled it. */
        private class Reporter(val listener: LoadListener?, val loadCallback: LoadCallback?, val callback: Callback?) {
            fun failed(): Boolean {
                var handled = listener?.onLoadFailed() ?: false
                handled = (loadCallback?.onLoadFailed() ?: false) || handled
                return (callback?.onImageShown() ?: false) || handled
            }

            fun ready(drawable: Drawable?): Boolean {
                var handled = listener?.onLoadSuccess(drawable) ?: false
                handled = (loadCallback?.onLoadSuccess(drawable) ?: false) || handled
                return (callback?.onResourceReady(drawable) ?: false) || handled
            }
        }

        /** Same as [load]. */
        @JvmStatic
        @JvmOverloads
        fun loadImage(
            context: Context?,
            view: ImageView?,
            model: Any?,
            placeholder: Int = 0,
            error: Int = 0,
            listener: LoadListener? = null
        ) = load(context, view, model, placeholder, error, listener)

        /**
         * Loads [url] and waits for it up to [timeout]; null on failure or time-out. Not on the
         * main thread. Width or height 0 keeps the image's own size.
         */
        @JvmStatic
        fun loadDrawableSync(context: Context?, url: String?, width: Int, height: Int, timeout: Long, unit: TimeUnit): Drawable? {
            if (context == null || isBlankModel(url)) return null
            return runCatching {
                val w = if (width > 0) width else Target.SIZE_ORIGINAL
                val h = if (height > 0) height else Target.SIZE_ORIGINAL
                Glide.with(context).load(url).submit(w, h).get(timeout, unit)
            }.getOrNull()
        }

        @JvmStatic
        fun loadDrawable(context: Context?, url: String?, width: Int, height: Int, timeout: Long, unit: TimeUnit): Drawable? =
            loadDrawableSync(context, url, width, height, timeout, unit)

        /** Downloads [url] (or takes it from the cache) as a bitmap of at most [width] x [height]; null on failure. */
        @JvmStatic
        fun loadRemote(context: Context?, url: String?, width: Int, height: Int): Bitmap? {
            if (context == null || isBlankModel(url)) return null
            return runCatching { Glide.with(context).asBitmap().load(url).submit(width, height).get(30, TimeUnit.SECONDS) }.getOrNull()
        }

        /** Decodes [file] scaled down to about [width] x [height]; null when it is missing or not an image. */
        @JvmStatic
        fun loadLocal(context: Context?, file: File?, width: Int, height: Int): Bitmap? {
            if (file == null || !file.exists()) return null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            var sample = 1
            while (width > 0 && height > 0 && (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)) {
                sample *= 2
            }
            return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
        }

        /** The file Glide's disk cache holds for [url], or null when it is not cached. Not on the main thread. */
        @JvmStatic
        fun getImageFile(context: Context?, url: String?): File? {
            if (context == null || isBlankModel(url)) return null
            return runCatching {
                Glide.with(context).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get(5, TimeUnit.SECONDS)
            }.getOrNull()
        }

        /** Downloads [url] into Glide's disk cache and returns the file; null on failure. Not on the main thread. */
        @JvmStatic
        fun downloadImageFile(context: Context?, url: String?): File? {
            if (context == null || isBlankModel(url)) return null
            return runCatching { Glide.with(context).downloadOnly().load(url).submit().get(30, TimeUnit.SECONDS) }.getOrNull()
        }

        /** android.resource://package/id for a drawable of the app. */
        @JvmStatic
        fun getResourceUri(context: Context, resId: Int): Uri =
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + resId)

        private fun isBlankModel(model: Any?): Boolean =
            model == null || (model is CharSequence && (model.isBlank() || model.toString() == "null")) ||
                (model is Uri && model.toString().isBlank())
    }
}
