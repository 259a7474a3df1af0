/*
 * Rating bar that turns any touch at or left of its left edge (x <= 0) into a cancel before the
 * standard rating bar handles it.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

public class StarView extends AppCompatRatingBar {



    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rewriting the action to cancel stops the base rating bar from treating that event as a
        // move or lift.
        if (event.getX() <= 0) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.onTouchEvent(event);
    }

}
