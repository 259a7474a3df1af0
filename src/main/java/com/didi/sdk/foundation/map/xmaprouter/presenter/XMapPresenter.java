package com.didi.sdk.foundation.map.xmaprouter.presenter;

import android.content.Intent;

import com.didi.sdk.foundation.map.xmaprouter.data.HotMapItem;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapCameraListener;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapPoiListener;

import java.util.List;

/** What the hot-map screen asks of the map view's presenter. */
public interface XMapPresenter {
    void setPoiListener(MapPoiListener listener);

    void setCameraListener(MapCameraListener listener);

    /** Hides (or shows again) what the hot map drew. */
    void setHidden(boolean hidden);

    /** Clears the picked place. */
    void reset();

    /** The place search's result (request code 10). */
    void onActivityResult(int resultCode, Intent data);

    /** Moves the camera back to the driver. */
    void locate();

    void setMarkers(List<HotMapItem> items);

    void setFences(List<HotMapItem> items);

    /** Draws the item's marker again (its images have loaded). */
    void refreshMarker(HotMapItem item);

    void refreshFenceMarker(HotMapItem item);
}
