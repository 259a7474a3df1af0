/*
 * Loads an image into an ImageView with Glide, building the request on a background executor and
 * attaching it to the view on the UI thread.
 */
package com.zenvinia.driver.ui.banner.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.sdk.util.UiThreadHandler;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.ui.banner.loader.ImageLoader;
import com.zenvinia.driver.util.BackgroundExecutor;

public class GlideImageLoader extends ImageLoader {


    private static final float[] CORNER_RADII = new float[]{20, 20, 20, 20, 0, 0, 0, 0,};

    @Override
    public void load(final Context context, final Object path, final ImageView imageView) {
        // Delegates with a fixed placeholder resource id.
        loadWithPlaceholder(context, path, imageView, 2131230816);
    }

    public void loadWithPlaceholder(final Context context, final Object path, final ImageView imageView, final int placeholderResId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request is tied to the application instance, not the passed context, and
                // caches to disk with DiskCacheStrategy.ALL.
                final RequestBuilder<?> request = Glide.with(DriverApplication.getInstance()).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderResId);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // into is posted to the UI thread because Glide requires it to run on the
                        // main thread.
                        request.into(imageView);
                    }
                });
            }
        });
    }
}
