/*
 * Collects an image source, an optional placeholder and an optional error image, then passes them
 * to Glide to load into an ImageView. Instances come from create and are configured through
 * chained setters, each returning the same builder. Loading starts only when into is called with
 * the target view, so setters called after into do not affect that load. The Glide request is
 * assembled from scratch inside submit on each into call.
 */
package com.didichuxing.saimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.net.URL;

/**
 * @dlt.class 图片加载构建
 */
class ImageLoadBuilder {

    private Context context = null;

    private ImageView target = null;

    private Object source = null;

    /**
     * Only an Integer resource id or a Drawable is applied; any other type, or null, leaves the
     * request without a placeholder.
     */
    private Object placeholder = null;

    /**
     * Same rule as placeholder: only an Integer resource id or a Drawable is used.
     */
    private Object error = null;

    static ImageLoadBuilder create(Context context) {
        return new ImageLoadBuilder(context);
    }

    private ImageLoadBuilder(Context context) {
        this.context = context;
    }

    ImageLoadBuilder setSource(Object source) {
        this.source = source;
        return this;
    }

    ImageLoadBuilder setPlaceholder(Object placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    ImageLoadBuilder setError(Object error) {
        this.error = error;
        return this;
    }

    /**
     * Each call issues a new request from whatever source, placeholder and error are set at that
     * moment.
     */
    void into(ImageView target) {
        this.target = target;
        submit();
    }

    private void submit() {

        RequestBuilder glide_request = null;
        // Picks the Glide load overload from the runtime type of source; a null source fails every
        // test and reaches the load(Object) fallback.
        if (source instanceof String) {
            glide_request = Glide.with(context).load((String) source);
        } else if (source instanceof Integer) {
            glide_request = Glide.with(context).load((Integer) source);
        } else if (source instanceof Drawable) {
            glide_request = Glide.with(context).load((Drawable) source);
        } else if (source instanceof Bitmap) {
            glide_request = Glide.with(context).load((Bitmap) source);
        } else if (source instanceof Uri) {
            glide_request = Glide.with(context).load((Uri) source);
        } else if (source instanceof URL) {
            glide_request = Glide.with(context).load((URL) source);
        } else if (source instanceof File) {
            glide_request = Glide.with(context).load((File) source);
        } else if (source instanceof byte[]) {
            glide_request = Glide.with(context).load((byte[])source);
        } else {
            glide_request = Glide.with(context).load(source);
        }

        if (null != glide_request) {
            // DATA caches the fetched source data on disk rather than the decoded results.
            glide_request = (RequestBuilder) glide_request.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        if (null != glide_request
                && placeholder instanceof Integer) {
            // Unboxes the Integer so the int resource-id overload is called.
            glide_request = (RequestBuilder) glide_request.placeholder((int) (Integer) placeholder);
        } else if (null != glide_request
                && placeholder instanceof Drawable) {
            glide_request = (RequestBuilder) glide_request.placeholder((Drawable) placeholder);
        }
        if (null != glide_request
                && error instanceof Integer) {
            glide_request = (RequestBuilder) glide_request.error((int) (Integer) error);
        } else if (null != glide_request
                && error instanceof Drawable) {
            glide_request = (RequestBuilder) glide_request.error((Drawable) error);
        }
        if (null != glide_request) {
            glide_request.into(target);
        }
    }

}
