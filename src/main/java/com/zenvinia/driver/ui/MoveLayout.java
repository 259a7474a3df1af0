/*
 * LinearLayout that follows a finger around the screen and can also be tapped. handleTouch
 * consumes every event. ACTION_DOWN caches sizes and the touch start. Each ACTION_MOVE shifts the
 * view by the finger's delta, clamped to the screen. ACTION_UP either counts the gesture as a
 * click, putting the view back at its start position and calling the stored listener, or slides
 * the view to x 0.
 */
package com.zenvinia.driver.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.zenvinia.driver.util.DisplayUtil;

/**
 *The layer can be dragged
 */
public class MoveLayout extends LinearLayout {

    /**
     * downRaw* is the last raw finger position and advances on every move. startRaw*, startX and
     * startY keep the state at ACTION_DOWN for click detection.
     */
    private float downRawX, downRawY;
    private float startRawX, startRawY, startX, startY;
    private long downTime;

    private int viewWidth, viewHeight;
    private int screenWidth, screenHeight;
    private int statusBarHeight;

    private View.OnClickListener clickListener;
    private boolean draggable = true;

    public MoveLayout(Context context) {
        super(context);
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        if (draggable) {
            handle = handleTouch(event);
        } else {
            handle = super.onTouchEvent(event);
        }
        return handle;
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Sizes are read on the first touch, after layout has given the view real
                // dimensions. They stay cached afterwards, so later size changes are not picked
                // up.
                if (viewHeight <= 0 || viewWidth <= 0) {
                    viewHeight = getHeight();
                    viewWidth = getWidth();

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    statusBarHeight = DisplayUtil.getStatusBarHeight();
                    // A negative status bar height is treated as zero so it cannot raise the lower
                    // bound.
                    if (statusBarHeight < 0) {
                        statusBarHeight = 0;
                    }
                }

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                startRawX = downRawX;
                startRawY = downRawY;

                startX = getX();
                startY = getY();
                downTime = System.currentTimeMillis();



                break;
            }
            case MotionEvent.ACTION_MOVE: { // 移动事件
                dragTo(event.getRawX(), event.getRawY());
                // Advancing the reference point makes each step relative to the previous one, so
                // movement is not applied twice.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                onRelease(event.getRawX(), event.getRawY());
                break;
            }
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        // ACTION_CANCEL is consumed but changes nothing.
        return true;
    }

    private void dragTo(float newRawX, float newRawY) {
        float moveX = newRawX - downRawX;
        float newX = getX() + moveX;
        float newY = getY() + (newRawY - downRawY);

        // E.g. a 1080 px wide screen and a 200 px wide view clamp newX into [0, 880]. Vertically,
        // the top is at most screenHeight minus view height minus status bar height.
        if (newX < 0) {
            newX = 0;
        }
        if (newX + viewWidth > screenWidth) {
            newX = screenWidth - viewWidth;
        }

        if (newY < 0) {
            newY = 0;
        }
        if (newY + viewHeight > screenHeight - statusBarHeight) {
            newY = screenHeight - viewHeight - statusBarHeight;
        }

        setX(newX);
        setY(newY);
    }

    private void onRelease(float newRawX, float newRawY) {
        if (!isClick(newRawX, newRawY)) {
            snapToEdge();
        }
    }

    private void snapToEdge() {
        float x = getX();

        float deltX = 0;
        // Only x animates, to 0 over 100 ms; y stays where the drag ended, and a view already at x
        // 0 is left alone.
        if (x > 0) {
            ValueAnimator va = ObjectAnimator.ofFloat(this, "x", x, deltX);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(100);
            va.start();
        }
    }

    /**
     * A tap moves no more than 20 px on each axis from the down point and lasts at most 250 ms.
     * E.g. a 15 px, 200 ms touch is a click, but a 25 px one or a 300 ms one is a drag.
     */
    private boolean isClick(float newRawX, float newRawY) {
        float deltX = newRawX - startRawX;
        float deltY = newRawY - startRawY;

        float deltTime = System.currentTimeMillis() - downTime;
        if (Math.abs(deltX) > 20) {
            return false;
        }

        if (Math.abs(deltY) > 20) {
            return false;
        }

        if (Math.abs(deltTime) > 250) {
            return false;
        }


        // Small drift during the tap is undone before the listener runs.
        setX(startX);
        setY(startY);

        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return true;
    }

    /**
     * Kept here because the touch handling above consumes events without calling the superclass,
     * so the framework's touch-driven click never fires.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

}
