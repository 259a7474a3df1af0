package com.didi.sdk.foundation.map.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The map on a booked order's detail page: the order's route, and a second order's points. */
public class ReserveOrderMapView extends RouteMapView {
    public ReserveOrderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
