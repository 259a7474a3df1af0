/*
 * Rating bar that takes over touch handling and reports the star under a lifted finger through
 * OnStarTouchListener. It never calls the base touch handler, so touches do not change the rating
 * through the base bar's own touch handling. Indicator bars ignore touches completely. The star
 * width comes from onSizeChanged.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

public class TouchStarView extends AppCompatRatingBar {

    public interface OnStarTouchListener {
        void onStarTouched(int pos);
    }

    private OnStarTouchListener listener;
    private int starWidth;

    public TouchStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchStarView(Context context) {
        super(context);
    }

    public void setOnTouchStarListener(OnStarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator()) {
            // Returning false lets a read-only bar pass touches on to its parent.
            return false;
        }

        if (event.getX() <= 0) {
            // A touch at x <= 0 becomes a cancel, so lifting there reports no star.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 1-based index of the star under the finger
            int pos =  (int) Math.ceil(event.getX() / starWidth);
            if (listener != null) {
                listener.onStarTouched(pos);
            }
        }

        // Every touch is consumed, whether or not a listener is set.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five stars are assumed: a width of 500 gives starWidth 100, and a lift at x = 250
        // reports ceil(2.5) = 3.
        starWidth = w / 5;
    }
}
