/*
 * Draws one floating header view over the list; the list measures and lays it out itself, since it
 * is not a child. After each layout, configureHeaderView asks the adapter for the state of the
 * first visible position, lets the adapter fill the header, places it at the top or shifted up,
 * and dispatchDraw paints it over the rows. The adapter becomes the state listener only through
 * setPinnedAdapter, not through plain setAdapter.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps the header of the section at its top pinned, pushed up by the next section's
 * first row. The adapter tells per position whether the header is hidden (0), shown (1) or pushed
 * (2), and fills the header view.
 */
public class PinnedHeaderListView extends ListView {
    public interface PinnedHeaderListener {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderListener listener;
    private View headerView;
    /**
     * Set by configureHeaderView and read by dispatchDraw; state 0 clears it, so the header is not
     * painted.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /** Sets the adapter; with listenScroll the adapter, when it listens to scrolls, gets them. */
    public void setPinnedAdapter(ListAdapter adapter, boolean listenScroll) {
        super.setAdapter(adapter);
        listener = adapter instanceof PinnedHeaderListener ? (PinnedHeaderListener) adapter : null;
        if (listenScroll && adapter instanceof AbsListView.OnScrollListener) {
            setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not added to the list, so it is measured here with the list's own
            // specs, after the list measures itself.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Layout resets the header to the top, and then the state of the first visible row may
            // move or hide it.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places and fills the pinned header for the first visible position. */
    public void configureHeaderView(int position) {
        if (headerView == null || listener == null) {
            return;
        }
        switch (listener.getPinnedHeaderState(position)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                listener.configurePinnedHeader(headerView, position, 255);
                // A header left shifted by an earlier push is moved back to the top.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            default:
                View first = getChildAt(0);
                // With no child row, the header stays fully in place.
                int bottom = first == null ? headerHeight : first.getBottom();
                // The header shifts only when the first row's bottom is above the header's height:
                // with a 40px header and a bottom of 25, y=-15, so the header spans -15 to 25.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                listener.configurePinnedHeader(headerView, position, 255);
                headerView.layout(0, y, headerWidth, headerHeight + y);
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows, so it sits on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
