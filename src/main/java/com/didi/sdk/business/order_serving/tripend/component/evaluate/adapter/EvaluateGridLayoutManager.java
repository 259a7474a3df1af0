/*
 * A grid layout manager that never reports a measured height above a fixed maximum, so the grid
 * can scroll within that cap instead of growing.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class EvaluateGridLayoutManager extends GridLayoutManager {
    private final int maxHeight;

    public EvaluateGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // The cap comes from a dimension resource in pixels and is read only once, when the
        // manager is built.
        maxHeight = context.getResources().getDimensionPixelSize(2131165385);
    }

    @Override
    public void setMeasuredDimension(int widthSize, int heightSize) {
        // 调用super传递修正后的高度，不超过预设定的最大高度
        super.setMeasuredDimension(widthSize, Math.min(heightSize, maxHeight));
    }

}
