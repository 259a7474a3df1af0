package com.didichuxing.saimageloader;

import android.content.Context;
import android.widget.ImageView;

/** Loads an image into a view: SaImageLoader.with(context).load(url).into(view) (on Glide). */
public final class SaImageLoader {
    private SaImageLoader() {
    }

    public static Request with(Context context) {
        return new Request(ImageLoadBuilder.create(context));
    }

    /** One load: a source, optional placeholder and error images, then the target view. */
    public static final class Request {
        private final ImageLoadBuilder builder;

        Request(ImageLoadBuilder builder) {
            this.builder = builder;
        }

        /** A url text, Uri, File, URL, drawable id, Drawable, Bitmap or bytes. */
        public Request load(Object source) {
            builder.setSource(source);
            return this;
        }

        public Request loadResource(int resId) {
            builder.setSource(resId);
            return this;
        }

        public Request placeholder(Object placeholder) {
            builder.setPlaceholder(placeholder);
            return this;
        }

        public Request error(Object error) {
            builder.setError(error);
            return this;
        }

        public void into(ImageView target) {
            builder.into(target);
        }
    }
}
