/*
 * ListView that records in a private flag whether it is between a measure pass and the following
 * layout pass: onMeasure raises the flag and onLayout lowers it.
 */
package com.zenvinia.driver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView which knows whether it's measuring
 */
public class MeasureStatefullListView extends ListView {
    private boolean measuring = false;

    public MeasureStatefullListView(Context context) {
        super(context);
    }

    public MeasureStatefullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureStatefullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout, so the flag is already false while children are laid out.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
