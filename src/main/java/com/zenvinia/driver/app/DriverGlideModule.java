package com.zenvinia.driver.app;

import android.content.Context;

import com.bumptech.glide.d_2;

public class DriverGlideModule extends com.bumptech.glide.c.a_2 {

    /**
     * The sizes are in bytes: 5242880 is 5 * 1024 * 1024 and 10485760 is 10 * 1024 * 1024.
     */
    @Override
    public void a(Context context, d_2 builder) {
        // 5 MB memory cache, 10 MB disk cache
        builder.a(new com.bumptech.glide.load.engine.b.h(5242880L))
                .a(new com.bumptech.glide.load.engine.b.f(context, 10485760));
    }

    @Override
    public boolean c() {
        return false;
    }
}
