/*
 * A FrameLayout that tracks a downward pull with a RefreshIndicator and applies it in onLayout,
 * shifting both the header and the content down by the pulled distance. Status runs from INIT to
 * PREPARE once a pull is intercepted, to LOADING on release past getOffsetToRefresh or on
 * autoRefresh, and through COMPLETE back to INIT in refreshComplete. UI handlers hear every move,
 * release, refresh, finish and reset; the page handler decides whether a pull may start and
 * performs the refresh itself.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: its content (the list) is pulled down to uncover a header; released
 * past {@link #getOffsetToRefresh()} it refreshes (the page's {@link PtrHandler#onRefresh}) until
 * {@link #refreshComplete()}. UI handlers follow every step.
 */
public class RefreshLayout extends FrameLayout {

    public static final byte STATUS_INIT = 1;
    public static final byte STATUS_PREPARE = 2;
    public static final byte STATUS_LOADING = 3;
    public static final byte STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this value, so a 170 px drag moves the header 100 px.
     */
    private static final float RESISTANCE = 1.7f;

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private final List<PtrHandler> uiHandlers = new ArrayList<>();
    private final RefreshIndicator indicator = new RefreshIndicator();
    private byte status = STATUS_INIT;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Index 0 keeps the header first among the children, so content() skips it and the content
        // draws over it.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrHandler handler) {
        // A null or already-added handler is ignored, so each handler is called once per event.
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /** The pull distance that refreshes on release: the header's height (48dp if unmeasured). */
    public int getOffsetToRefresh() {
        int h = headerView == null ? 0 : headerView.getMeasuredHeight();
        // For example, an unmeasured header at density 2.0 gives 48 × 2 = 96 px.
        return h > 0 ? h : (int) (48 * getResources().getDisplayMetrics().density);
    }

    public boolean isRefreshing() {
        return status == STATUS_LOADING;
    }

    /** Starts a refresh as if pulled and released. */
    public void autoRefresh() {
        moveTo(getOffsetToRefresh());
        startRefresh();
    }

    /** Ends a refresh: the header hides and the layout is ready for the next pull. */
    public void refreshComplete() {
        // onFinish is sent only when a refresh was running; a short pull that ends here goes
        // straight to reset.
        if (status == STATUS_LOADING) {
            status = STATUS_COMPLETE;
            for (PtrHandler h : uiHandlers) {
                h.onFinish(this);
            }
        }
        // Also called for a release that falls short of the offset, which moves the header back to
        // 0 and returns status to INIT.
        moveTo(0);
        status = STATUS_INIT;
        for (PtrHandler h : uiHandlers) {
            h.onReset(this);
        }
    }

    private View content() {
        // The first child that is not the header, found lazily and then cached.
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int pos = indicator.getCurrentPos();
        if (headerView != null) {
            // Puts the header's bottom edge at pos, so at 0 it sits wholly above the top edge;
            // offsetting by the difference from getTop() makes repeated layouts land in the same
            // place.
            headerView.offsetTopAndBottom(pos - headerView.getMeasuredHeight() - headerView.getTop());
        }
        View c = content();
        if (c != null) {
            c.offsetTopAndBottom(pos - c.getTop());
        }
    }

    private void moveTo(int pos) {
        // The indicator clamps negative values to 0, so pushing back past the top stops there.
        indicator.moveTo(pos);
        // Offsets are applied only in onLayout, so every move has to request a layout.
        requestLayout();
        for (PtrHandler h : uiHandlers) {
            h.onMoving(this, dragging, status, indicator);
        }
    }

    private void startRefresh() {
        status = STATUS_LOADING;
        // UI handlers switch to their loading look before the page handler starts its work.
        for (PtrHandler h : uiHandlers) {
            h.onRefresh(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the drag must first exceed the touch slop
                // before it counts.
                float dy = ev.getY() - downY;
                // The default check allows a pull only when the content cannot scroll further up;
                // with no page handler, any pull is allowed.
                boolean can = ptrHandler == null || ptrHandler.checkCanRefresh(this, content(), headerView);
                if (dy > touchSlop && can && status != STATUS_LOADING) {
                    dragging = true;
                    // Returning true takes the remaining events from the content. lastY still
                    // holds the down point, so the first onTouchEvent move counts the whole pull:
                    // with a slop of 16 and a touch down at y = 100, a move to 120 intercepts, and
                    // a move to 134 then gives (134 - 100) / 1.7 = 20 px.
                    status = STATUS_PREPARE;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dy = (ev.getY() - lastY) / RESISTANCE;
                    lastY = ev.getY();
                    moveTo((int) (indicator.getCurrentPos() + dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (PtrHandler h : uiHandlers) {
                        h.onRelease(this);
                    }
                    // Snaps to exactly the offset before refreshing, so a longer pull doesn't stay
                    // stretched while loading.
                    if (indicator.getCurrentPos() >= getOffsetToRefresh()) {
                        moveTo(getOffsetToRefresh());
                        startRefresh();
                    } else {
                        refreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
