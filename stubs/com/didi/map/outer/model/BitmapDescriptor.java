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

    /** The bitmap, decoded from the resource when the descriptor names one. */
    public Bitmap getBitmap(android.content.Context context) {
        if (bitmap != null || resourceId == 0 || context == null) {
            return bitmap;
        }
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    public int getResourceId() {
        return resourceId;
    }
}
