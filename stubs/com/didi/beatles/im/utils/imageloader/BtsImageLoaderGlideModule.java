// Stand-in for the IM SDK's Glide image loader: hands on to Glide.
package com.didi.beatles.im.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for the IM SDK's Glide image loader: hands on to Glide. */
public class BtsImageLoaderGlideModule implements IBtsImageLoader {
    @Override
    public void loadInto(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
