// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

import android.graphics.Bitmap;

/** An icon for a marker or overlay. */
public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
