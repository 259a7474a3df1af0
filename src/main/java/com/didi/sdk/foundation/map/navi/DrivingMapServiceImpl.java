package com.didi.sdk.foundation.map.navi;

import android.content.Context;

import com.didi.map.outer.map.MapView;
import com.didi.nav.driving.sdk.api.DrivingMapService;

/** The own-navigation pages get the app's map view. */
public class DrivingMapServiceImpl implements DrivingMapService {
    @Override
    public MapView createMapView(Context context) {
        return new MapView(context);
    }
}
