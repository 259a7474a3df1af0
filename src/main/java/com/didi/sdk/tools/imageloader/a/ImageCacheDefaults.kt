/*
 * Holds the cache mode used by default for image loads: disk.
 */
package com.didi.sdk.tools.imageloader.a

import com.didi.sdk.tools.imageloader.ImageLoader

internal class ImageCacheDefaults {

    companion object {
        val defaultCacheMode: ImageLoader.CacheMode = ImageLoader.CacheMode.DISK
    }
}
