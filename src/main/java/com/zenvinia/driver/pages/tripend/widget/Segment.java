/*
 * Vertical section whose title row comes from an inflated layout; the title text and color can
 * come from XML attributes or from the two setters.
 */
package com.zenvinia.driver.pages.tripend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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

    private void init(Context context, @Nullable AttributeSet attrs) {
        // In the layout editor nothing is inflated and titleView stays null, which is why both
        // setters check for null.
        if (isInEditMode()) return;
        setOrientation(VERTICAL);
        final View inflate = inflate(context, R.layout.trip_end_segment, this);
        titleView = inflate.findViewById(R.id.segment_title);

        // With no attributes, as from the one-argument constructor, no title or color is applied.
        // A missing color attribute falls back to drivering_gray_800, and the TypedArray is
        // recycled once both values are read.
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Segment);
            final String title = a.getString(R.styleable.Segment_text);
            final int colorInt = a.getColor(R.styleable.Segment_textColor, ContextCompat.getColor(context, R.color.drivering_gray_800));
            a.recycle();

            setTitle(title);
            setTitleColor(colorInt);
        }
    }

    public void setTitle(CharSequence sequence) {
        if (null != titleView) {
            titleView.setText(sequence);
        }
    }

    public void setTitleColor(int colorInt) {
        if (null != titleView) {
            titleView.setTextColor(colorInt);
        }
    }
}
