// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.recommend;

import android.content.Context;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;

import java.util.ArrayList;
import java.util.List;

/** The recommended pick-up points of a heat reply, shown while the zoom is in their range. */
public class RecommendManager extends OverlayManager {
    private final List<RecommendOverlay> overlays = new ArrayList<>();
    private boolean inRange = true;

    public RecommendManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void setRecommends(List<HeatInfoResult.RecommendPoint> points, final RecommendOverlay.RecommendCallback callback) {
        clear();
        DidiMap map = map();
        if (map == null || points == null) {
            return;
        }
        for (final HeatInfoResult.RecommendPoint p : points) {
            if (p == null || p.geoPoint == null) {
                continue;
            }
            final LatLng latLng = new LatLng(p.geoPoint.latitude, p.geoPoint.longitude);
            RecommendOverlay overlay = new RecommendOverlay(map.addMarker(new MarkerOptions(latLng).title(p.name)
                    .icon(BitmapDescriptorFactory.defaultMarker()).visible(inRange)), p.name);
            overlay.marker.setOnClickListener(m -> {
                if (callback != null) {
                    callback.onRecommendClick(latLng, p.name);
                }
                return true;
            });
            overlays.add(overlay);
        }
    }

    public void onZoomChanged(float zoom) {
    }

    public void onInZoomRange() {
        setVisible(true);
    }

    public void onOutOfZoomRange() {
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        inRange = visible;
        for (RecommendOverlay o : overlays) {
            o.marker.setVisible(visible);
        }
    }

    public List<RecommendOverlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    @Override
    public void clear() {
        for (RecommendOverlay o : overlays) {
            o.marker.remove();
        }
        overlays.clear();
    }
}
