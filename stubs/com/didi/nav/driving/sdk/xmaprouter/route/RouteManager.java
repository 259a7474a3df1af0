// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.route;

import android.content.Context;
import android.graphics.Color;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;

import java.util.ArrayList;
import java.util.List;

/** The areas the heat map draws from outside items: a polygon and a marker at its center each; one selected at a time. */
public class RouteManager extends OverlayManager {
    public interface RouteCallback {
        void onRouteClick(RouteOverlay overlay);
    }

    public static class RouteOverlay {
        RouteItem item;
        PolygonOptions options;
        Polygon polygon;
        Marker marker;
        private RouteItem.Style style;

        public RouteStyle getStyleHelper() {
            return new RouteStyle(item);
        }

        public RouteItem.Style getStyle() {
            return style;
        }

        public void setStyle(RouteItem.Style style) {
            this.style = style;
        }

        /** The look now in use. */
        public RouteItem.Style getStyleData() {
            return style;
        }

        public PolygonOptions getPolygonOptions() {
            return options;
        }

        public Marker getMarker() {
            return marker;
        }

        public String getRouteId() {
            return item.route != null ? item.route.routeId : item.id;
        }

        public String getTitle() {
            return item.route != null ? item.route.title : null;
        }

        public String getSubTitle() {
            return item.route != null ? item.route.subTitle : null;
        }

        public String getStartName() {
            return item.route != null ? item.route.startName : null;
        }

        public String getEndName() {
            return item.route != null ? item.route.endName : null;
        }

        public List<String> getTags() {
            return item.route != null ? item.route.tags : null;
        }

        public String getExtra() {
            return item.route != null ? item.route.extra : null;
        }
    }

    private final List<RouteOverlay> overlays = new ArrayList<>();
    private RouteOverlay selected;

    public RouteManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void setRoutes(List<RouteItem> items, final RouteCallback callback) {
        clear();
        DidiMap map = map();
        if (map == null || items == null) {
            return;
        }
        for (RouteItem r : items) {
            if (r == null) {
                continue;
            }
            final RouteOverlay o = new RouteOverlay();
            o.item = r;
            o.style = r.style;
            o.options = new PolygonOptions().zIndex(r.zIndex);
            if (r.points != null) {
                o.options.addAll(r.points);
            }
            apply(o.options, r.style);
            if (o.options.getPoints().size() > 2) {
                o.polygon = map.addPolygon(o.options);
            }
            LatLng center = r.poi != null ? r.poi.location : null;
            if (center != null) {
                o.marker = map.addMarker(new MarkerOptions(center).zIndex(r.zIndex + 1)
                        .icon(r.icon != null ? BitmapDescriptorFactory.fromBitmap(r.icon) : BitmapDescriptorFactory.defaultMarker()));
                o.marker.setOnClickListener(m -> {
                    if (callback != null) {
                        callback.onRouteClick(o);
                    }
                    return true;
                });
            }
            overlays.add(o);
        }
    }

    private static void apply(PolygonOptions options, RouteItem.Style style) {
        if (style == null) {
            return;
        }
        try {
            options.fillColor(Color.parseColor(style.fillColor));
            options.strokeColor(Color.parseColor(style.strokeColor));
        } catch (RuntimeException ignored) {
        }
        options.strokeWidth((float) style.strokeWidth);
    }

    /** Takes the new icon of the item with the same id. */
    public void showItem(RouteItem routeItem) {
        for (RouteOverlay o : overlays) {
            if (o.item.id != null && o.item.id.equals(routeItem.id)) {
                o.item.icon = routeItem.icon;
                o.item.selectedIcon = routeItem.selectedIcon;
                if (o.marker != null && routeItem.icon != null) {
                    o.marker.setIcon(BitmapDescriptorFactory.fromBitmap(o == selected && routeItem.selectedIcon != null
                            ? routeItem.selectedIcon : routeItem.icon));
                }
            }
        }
    }

    public void select(RouteOverlay overlay) {
        selected = overlay;
        if (overlay != null && overlay.marker != null && overlay.item.selectedIcon != null) {
            overlay.marker.setIcon(BitmapDescriptorFactory.fromBitmap(overlay.item.selectedIcon));
        }
    }

    public RouteOverlay getSelected() {
        return selected;
    }

    public void clearSelection() {
        for (RouteOverlay o : overlays) {
            o.style = o.item.style;
            apply(o.options, o.item.style);
            if (o.marker != null && o.item.icon != null) {
                o.marker.setIcon(BitmapDescriptorFactory.fromBitmap(o.item.icon));
            }
        }
        selected = null;
    }

    public List<RouteOverlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Lets go of the tap listeners; the areas stay until clear. */
    public void release() {
        for (RouteOverlay o : overlays) {
            if (o.marker != null) {
                o.marker.setOnClickListener(null);
            }
        }
    }

    @Override
    public void clear() {
        for (RouteOverlay o : overlays) {
            if (o.polygon != null) {
                o.polygon.remove();
            }
            if (o.marker != null) {
                o.marker.remove();
            }
        }
        overlays.clear();
        selected = null;
    }
}
