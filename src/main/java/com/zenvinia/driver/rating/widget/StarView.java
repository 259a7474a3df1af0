/*
 * A rating bar that cancels the current touch once the finger reaches or passes its left edge, by
 * turning the event into ACTION_CANCEL before the base class handles it.
 */
package com.zenvinia.driver.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * 星星指示器
 */
public class StarView extends AppCompatRatingBar {

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触点移出控件左侧时取消本次触摸
        if (event.getX() <= 0) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
