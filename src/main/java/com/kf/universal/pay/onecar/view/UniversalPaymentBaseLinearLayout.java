/*
 * A single flag, set by the owner, decides whether this panel takes all touches itself.
 */
package com.kf.universal.pay.onecar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A vertical pay panel that can hold back every touch while it is busy (setIntercept). */
public class UniversalPaymentBaseLinearLayout extends LinearLayout {
    private boolean intercept;

    public UniversalPaymentBaseLinearLayout(Context context) {
        this(context, null);
    }

    public UniversalPaymentBaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean isIntercept() {
        return intercept;
    }

    /**
     * Returning true takes the touch stream away from the children; if a gesture had already
     * started, they get a cancel. The events then come to onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the flag is set, every event is consumed here, so none reach views behind the
        // panel.
        return intercept || super.onTouchEvent(event);
    }
}
