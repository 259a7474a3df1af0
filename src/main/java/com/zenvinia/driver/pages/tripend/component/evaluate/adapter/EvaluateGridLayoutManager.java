/*
 * Grid layout manager for evaluation tags that caps the height argument it forwards at a dimension
 * resource.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenvinia.driver.R;

public class EvaluateGridLayoutManager extends GridLayoutManager {

    private int maxHeight;

    public EvaluateGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.evaluate_tag_list_max_height);
    }

    /**
     * Forwards the smaller of heightSpec and maxHeight to the parent f; for example, 900 and 600
     * gives 600.
     */
    @Override
    public void f(int widthSpec, int heightSpec) {
        int height = Math.min(heightSpec, maxHeight);
        super.f(widthSpec, height);
    }
}
