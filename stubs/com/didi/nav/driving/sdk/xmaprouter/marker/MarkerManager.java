// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.marker;

import android.content.Context;
import android.os.Handler;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The point markers of a heat reply (MarkerPoints), one selected at a time. The icon URLs are kept
 * on the item; the map draws its default pin.
 */
public class MarkerManager extends OverlayManager {
    public interface MarkerCallback {
        void onMarkerClick(MarkerItem markerItem);
    }

    public static class MarkerItem {
        public Marker marker;
        public String markerId;
        public String address;
        public String iconUrl;
        public String selectedIconUrl;
    }

    private final List<MarkerItem> items = new ArrayList<>();
    private MarkerItem selected;
    private MarkerItem lastSelected;

    public MarkerManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void setMarkers(List<HeatInfoResult.MarkerPoints> points, final MarkerCallback callback, Handler handler) {
        clear();
        DidiMap map = map();
        if (map == null || points == null) {
            return;
        }
        for (HeatInfoResult.MarkerPoints p : points) {
            if (p == null) {
                continue;
            }
            final MarkerItem item = new MarkerItem();
            item.markerId = p.aroundId;
            item.address = p.title;
            item.iconUrl = p.iconNormalUrl;
            item.selectedIconUrl = p.iconSelectedUrl;
            item.marker = map.addMarker(new MarkerOptions(new LatLng(p.markerLat, p.markerLng))
                    .title(p.title).icon(BitmapDescriptorFactory.defaultMarker()));
            item.marker.setOnClickListener(m -> {
                if (callback != null) {
                    callback.onMarkerClick(item);
                }
                return true;
            });
            items.add(item);
        }
    }

    public void select(MarkerItem item) {
        selected = item;
        lastSelected = item;
        if (item != null && item.marker != null) {
            item.marker.setZIndex(100);
        }
    }

    public MarkerItem getSelected() {
        return selected;
    }

    public void clearSelection() {
        if (selected != null && selected.marker != null) {
            selected.marker.setZIndex(0);
        }
        selected = null;
    }

    public void restoreSelection() {
        if (lastSelected != null && items.contains(lastSelected)) {
            select(lastSelected);
        }
    }

    public List<MarkerItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public void clear() {
        for (MarkerItem i : items) {
            i.marker.remove();
        }
        items.clear();
        selected = null;
    }
}
