/*
 * Glide app module that turns off manifest parsing of Glide modules.
 */
package com.zenvinia.driver.config;

import com.bumptech.glide.module.AppGlideModule;

public final class MyGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
