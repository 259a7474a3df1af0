/*
 * Lays out its children vertically below a title view that is inflated from a layout, with the
 * title's text and color read from XML attributes or set later. In the layout editor, init returns
 * before inflating, so titleView stays null and both setters then do nothing.
 */
package com.didi.sdk.business.order_serving.tripend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class Segment extends LinearLayout {
    private KfTextView titleView;

    public Segment(Context context) {
        super(context, null);
        init(context, null);
    }

    public Segment(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public Segment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        setOrientation(VERTICAL);

        View rootView = inflate(context, R.layout.segment, this);
        titleView = rootView.findViewById(R.id.title_view);

        // When the view is built in code without attributes, the title keeps whatever text and
        // color the layout gives it.
        if (attrs == null) {
            return;
        }

        // styleable index 0: title, index 1: title color
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Segment);
        String title = array.getString(0);
        // If the color attribute is missing, the hint text color from resources is used.
        int color = array.getColor(1,
                ContextCompat.getColor(context, R.color.uistandard_text_regular_hint));
        // The TypedArray is recycled only after both values are read, because it cannot be used
        // once recycled.
        array.recycle();

        setTitle(title);
        setTitleColor(color);
    }

    public void setTitle(CharSequence title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(color);
    }
}
