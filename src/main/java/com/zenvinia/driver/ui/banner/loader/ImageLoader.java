/*
 * Binds the generic image loader contract to ImageView targets for subclasses.
 */
package com.zenvinia.driver.ui.banner.loader;

import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
}
