/*
 * Adds horizontal gaps between grid cells by item position, putting the gap on the right of
 * first-column items and on the left of all others.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 2, position 0 gets right = spacing and position 1 gets left = spacing.
        // Position 2 starts a new row and gets right again.
        if (position % spanCount == 0) {
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
        }
    }
}
