/*
 * Draws a centred horizontal row of small round dots, one for each page, and fills the current
 * page's dot with white while the rest stay half-transparent white. onInflate must run with the
 * page count before onPointChange has any dots to colour.
 */
package com.dalterio.sdk.safetyguard.ui.view.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots under a banner, the current page's dot filled. */
public class KFCircleIndicator extends LinearLayout {
    private int count;
    private int current;

    public KFCircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Makes one dot a page. */
    public void onInflate(int count) {
        this.count = count;
        removeAllViews();
        // 6 dp in pixels, e.g. 18 px at density 3; half of it goes on each side as margin, so the
        // dots sit one dot-width apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        // A new row always starts on the first page.
        onPointChange(0);
    }

    public void onPointChange(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new drawable on every change; a position outside the row leaves all
            // dots dim.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // 0x80FFFFFF is white at alpha 0x80, about half opacity.
            d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackground(d);
        }
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }
}
