/*
 * A rating bar that never sets its own rating from touches: when the finger lifts, it turns the x
 * position into a star count, taking one fifth of its width per star, and hands it to an
 * OnTouchStarListener. In indicator mode it does not handle touches.
 */
package com.zenvinia.driver.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * 触摸打分评星
 */
public class TouchStarView extends AppCompatRatingBar {

    private OnTouchStarListener touchListener;
    private int starWidth;

    public TouchStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchStarView(Context context) {
        super(context);
    }

    public void setOnTouchStarListener(OnTouchStarListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator()) {
            return false;
        }

        // 触点移出控件左侧时取消本次触摸
        if (event.getX() <= 0) {
            // Cancelling before the ACTION_UP check means a lift at or left of the edge reports
            // nothing.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // ceil counts any touch inside a star as that star: width 500 and x 230 give
            // ceil(230/100) = 3.
            int rating = (int) Math.ceil(event.getX() / starWidth);
            if (touchListener != null) {
                touchListener.onStarSelected(rating);
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the width into five equal star slots.
        starWidth = w / 5;
    }

    public interface OnTouchStarListener {
        public void onStarSelected(int rating);
    }
}
