/*
 * Turns the local image file that ImageLoader returns for a URL into a Drawable and delivers it
 * through ImageCallback. A null or empty URL fails at once on the caller's thread. Otherwise all
 * work and both callbacks run inside the Runnable given to ThreadUtils.executeIo rather than being
 * posted back. A bitmap that carries a valid nine-patch chunk becomes a NinePatchDrawable, and any
 * other bitmap becomes a plain BitmapDrawable.
 */
package com.zenvinia.driver.util

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.SystemClock
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.BitmapUtils
import com.didi.sdk.tools.utils.ThreadUtils

object ImageHelper {

    interface ImageCallback {
        fun onSuccess(drawable: Drawable)
        fun onFailure()
    }

    fun loadImage(context: Context, url: String?, listener: ImageCallback) {
        if (url == null || url.isNullOrEmpty()) {
            listener.onFailure()
            return
        }
        ThreadUtils.executeIo(Runnable {
            val bitmapFile = ImageLoader.getImageFile(context, url)
            // A null file or a file that does not exist leads to onFailure.
            if (bitmapFile != null && bitmapFile.exists()) { // 加载本地图片
                try {
                    val options: BitmapFactory.Options = BitmapUtils.createSampleOptions(bitmapFile.absolutePath, 1024)
                    // With inScaled set, decoding treats the source as 480 dpi and scales it to
                    // the screen density, so on a 240 dpi screen the bitmap comes out at 240/480,
                    // which is half size.
                    options.inScaled = true
                    options.inDensity = 480
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                    val bitmap = BitmapFactory.decodeFile(bitmapFile.absolutePath, options)
                    // A chunk that is null or fails the isNinePatchChunk check falls back to a
                    // BitmapDrawable. Otherwise the padding is taken from the deserialized chunk.
                    val chunk: ByteArray? = bitmap.ninePatchChunk
                    if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                        listener.onSuccess(BitmapDrawable(context.resources, bitmap))
                    } else {
                        val ninePatchDrawable =
                            NinePatchDrawable(context.resources, bitmap, chunk, NinePatchChunk.deserialize(chunk).padding, null)
                        listener.onSuccess(ninePatchDrawable)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    System.gc()
                    SystemClock.sleep(1000)
                    System.gc()
                    listener.onFailure()
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onFailure()
                }
            } else {
                listener.onFailure()
            }
        })
    }
}
