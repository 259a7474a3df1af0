/*
 * Arranges children in rows. onMeasure and onLayout walk the visible children in the same order
 * with the same wrap rule, so the measured size matches where children are placed. A child starts
 * a new row when it is not first in its row and its width would pass the space left inside the
 * padding. setAdapter fills the children from an Adapter, and setSpacing requests a fresh layout.
 */
package com.didi.sdk.tools.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit; children
 * may come from an {@link Adapter}. Horizontal and vertical spacing go between children and lines.
 */
public class FlowLayout extends ViewGroup {

    /** Gives the children of a FlowLayout. */
    public abstract static class Adapter {
        public abstract int getCount();

        public abstract View getView(ViewGroup parent, int position);
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    private Adapter adapter;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default spacing is 6dp each way, e.g. 18px at density 3; the cast drops fractions.
        float d = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (6 * d);
        verticalSpacing = (int) (6 * d);
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Replaces the children with the adapter's views (null views are skipped). */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(this, i);
            if (v != null) {
                addView(v);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so all children stay on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps a child wider than the row on a row of its own, with no empty
            // row before it. Example: avail 300, spacing 10, widths 120 and 200: x is 130 after
            // the first child, 130+200 > 300, so the second wraps.
            if (bounded && x > 0 && x + w > avail) {
                height += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + horizontalSpacing;
            // x carries a trailing spacing, which is taken off when tracking the widest row.
            widest = Math.max(widest, x - horizontalSpacing);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        // Only an EXACTLY width keeps the given size; AT_MOST and UNSPECIFIED use the widest row
        // plus padding, which resolveSize caps for AT_MOST.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? maxWidth : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int avail = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, applied to the laid-out width and always bounded.
            if (x > 0 && x + w > avail) {
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
