package com.didi.sdk.foundation.map.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The map on a broadcast order card: the order's route. */
public class BroadOrderMapView extends RouteMapView {
    public BroadOrderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
