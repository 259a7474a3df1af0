/*
 * Contract for loading an image, given as any path object, into a View; it is Serializable.
 */
package com.zenvinia.driver.ui.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void load(Context context, Object path, T imageView);
}
