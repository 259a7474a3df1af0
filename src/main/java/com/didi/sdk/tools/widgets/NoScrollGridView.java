/*
 * GridView whose height is measured to fit all its rows instead of the space offered, so it never
 * needs to scroll itself and a scrolling parent can show every row.
 */
package com.didi.sdk.tools.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * @description : 不能滚动的GridView
 *
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 把重设尺寸的表达式的第一个参数换成一个很大的值来表示不施加限制.
        int expandSpec =
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by 2 keeps the size clear of the two mode bits of a
        // MeasureSpec. With AT_MOST, GridView sums its rows' heights up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
