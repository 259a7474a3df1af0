/*
 * Glide module that sets the app-wide memory and disk cache sizes and turns off module lookup in
 * the manifest.
 */
package com.zenvinia.driver.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class DriverGlideModule extends AppGlideModule {

    /**
     * The disk cache sits in the app's internal cache directory; 5242880 is 5 x 1024 x 1024 bytes.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 5 MB memory cache, 10 MB disk cache
        builder.setMemoryCache(new LruResourceCache(5242880L))
                .setDiskCache(new InternalCacheDiskCacheFactory(context, 10485760));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from searching the manifest for declared modules.
        return false;
    }
}
