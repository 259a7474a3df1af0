/*
 * Keeps the markers it adds for price labels so a later reply can remove them: showLabels first
 * clears the old markers, then adds one per valid label.
 */
package com.didi.nav.driving.sdk.xmaprouter;

import com.didi.map.outer.model.Marker;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;

import java.util.ArrayList;
import java.util.List;

/** The dynamic-price labels of the heat map: one marker per label, replaced on each reply. */
public class LabelLayer {
    private final List<Marker> markers = new ArrayList<>();

    public void showLabels(XMaprouterView view, List<HeatInfoResult.DynamicPriceLabel> labels) {
        clearLabels(view);
        if (labels == null) {
            return;
        }
        for (HeatInfoResult.DynamicPriceLabel label : labels) {
            // Null or invalid labels are skipped, and a null marker from the view is not tracked.
            if (label == null || label.isInvalid()) {
                continue;
            }
            Marker marker = view.addDynamicPriceMarker(label.bgColorLevel, label.title, label.location);
            if (marker != null) {
                markers.add(marker);
            }
        }
    }

    /**
     * Removes every tracked marker from the map and forgets it; release does only this.
     */
    public void clearLabels(XMaprouterView view) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void release(XMaprouterView view) {
        clearLabels(view);
    }

    public int size() {
        return markers.size();
    }
}
