/*
 * Draws a divider drawable below list rows and reserves space for it. getItemOffsets adds the
 * drawable's intrinsic height below every row except the last adapter item. onDraw paints the
 * drawable across the padded width at each child's bottom edge. With no drawable set, nothing is
 * reserved or drawn.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A line under every row but the last. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With no adapter, every row counts as last, so no space is reserved. A row with no
        // position (-1) counts as last only when the adapter is empty.
        boolean last = parent.getAdapter() == null || pos == parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, 0, drawable == null || last ? 0 : drawable.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        // The loop stops one short of the child count, so the last visible child gets no line;
        // this goes by on-screen children, not adapter positions.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            drawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + drawable.getIntrinsicHeight());
            drawable.draw(c);
        }
    }
}
