package com.didi.map.sug.business.callback;

import android.content.Context;

import com.didi.map.sug.business.data.POI;
import com.didi.map.sug.business.service.StateListener;

/** Asked before a picked place is returned: the listener hears true to refuse it (too near). */
public interface CheckDistanceModel {
    void checkDistance(Context context, POI poi, StateListener listener);
}
