package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tab title of the city list: type 2 is the selected tab (bold, dark), type 1 the other one. */
public class CityTabTextView extends TextView {
    public CityTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        boolean selected = type == 2;
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(selected ? Color.parseColor("#222222") : Color.parseColor("#888888"));
    }
}
