// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.heatmarker;

import android.content.Context;
import android.os.Handler;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;

import java.util.ArrayList;
import java.util.List;

/** Markers the heat map draws from outside items (their icons), one selected at a time. */
public class HeatMarkerManager extends OverlayManager {
    public interface HeatMarkerCallback {
        void onHeatItemClick(HeatItem heatItem);
    }

    public static class HeatItem {
        public Marker marker;
        public String name;
        public String address;
        public String poiId;
        RouteItem item;
    }

    private final List<HeatItem> items = new ArrayList<>();
    private HeatItem selected;
    private HeatItem lastSelected;

    public HeatMarkerManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void setMarkers(List<RouteItem> routeItems, final HeatMarkerCallback callback, Handler handler) {
        clear();
        DidiMap map = map();
        if (map == null || routeItems == null) {
            return;
        }
        for (RouteItem r : routeItems) {
            if (r == null || r.poi == null || r.poi.location == null) {
                continue;
            }
            final HeatItem h = new HeatItem();
            h.item = r;
            h.name = r.poi.name;
            h.address = r.poi.address;
            h.poiId = r.poi.poiId;
            h.marker = map.addMarker(new MarkerOptions(r.poi.location).icon(icon(r, false)).zIndex(r.zIndex));
            h.marker.setOnClickListener(m -> {
                if (callback != null) {
                    callback.onHeatItemClick(h);
                }
                return true;
            });
            items.add(h);
        }
    }

    private static BitmapDescriptor icon(RouteItem r, boolean selected) {
        if (selected && r.selectedIcon != null) {
            return BitmapDescriptorFactory.fromBitmap(r.selectedIcon);
        }
        return r.icon != null ? BitmapDescriptorFactory.fromBitmap(r.icon) : BitmapDescriptorFactory.defaultMarker();
    }

    /** Takes the new icons of the item with the same id. */
    public void showItem(RouteItem routeItem) {
        for (HeatItem h : items) {
            if (h.poiId != null && routeItem.poi != null && h.poiId.equals(routeItem.poi.poiId)) {
                h.item = routeItem;
                h.marker.setIcon(icon(routeItem, h == selected));
            }
        }
    }

    public void select(HeatItem heatItem) {
        clearSelection();
        selected = heatItem;
        lastSelected = heatItem;
        if (heatItem != null && heatItem.marker != null) {
            heatItem.marker.setIcon(icon(heatItem.item, true));
        }
    }

    public HeatItem getSelected() {
        return selected;
    }

    public void clearSelection() {
        if (selected != null && selected.marker != null) {
            selected.marker.setIcon(icon(selected.item, false));
        }
        selected = null;
    }

    /** Selects again the item last selected, if it is still drawn. */
    public void restoreSelection() {
        if (lastSelected != null && items.contains(lastSelected)) {
            select(lastSelected);
        }
    }

    public List<HeatItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public void clear() {
        for (HeatItem h : items) {
            h.marker.remove();
        }
        items.clear();
        selected = null;
    }
}
