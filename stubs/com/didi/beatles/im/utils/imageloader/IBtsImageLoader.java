// Stand-in for the IM SDK's image loader type (registered by ServiceRegistry).
package com.didi.beatles.im.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the IM SDK's image loader type (registered by ServiceRegistry). */
public interface IBtsImageLoader {
    void loadInto(Context context, String url, ImageView view);
}
