/*
 * Wraps one map-SDK MapView that fills this frame, and redraws all of its content on each
 * drawRoute. A draw clears the map, places start, via and end markers in that order, joins those
 * that exist with one polyline, adds markers for the other points and the origin, then fits the
 * camera to everything placed. shownPoints records every placed point in that same order for
 * getShownPoints. The MapView does not follow the host lifecycle by itself: either
 * bindLifecycleOwner forwards the owner's events until ON_DESTROY, or the host calls onCreate
 * through onDestroy.
 */
package com.didi.sdk.foundation.map.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that shows one order's route: start, via points and end as markers joined by a line,
 * other orders' points as markers, the driver's place as the origin, the camera fitting them all.
 */
public class RouteMapView extends FrameLayout implements MapServiceProvider.ClickOrderMapView {
    /**
     * Created in the constructor as this frame's child, filling it.
     */
    private final MapView mapView;
    private String orderId;
    /**
     * Stored as given; setOrder draws only when it is an OrderInfo.
     */
    private Object order;
    /**
     * Reset on every drawRoute. Whether it is empty decides if the camera moves.
     */
    private final List<MapServiceProvider.Poi> shownPoints = new ArrayList<>();

    public RouteMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapView = new MapView(context);
        addView(mapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public DidiMap getMap() {
        return mapView.getMap();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setMapPadding(int left, int right, int bottom) {
        // The top padding is always 0. DidiMap.setPadding takes left, top, right, bottom in that
        // order.
        mapView.getMap().setPadding(left, 0, right, bottom);
    }

    @Override
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setOrder(Object order) {
        this.order = order;
        // An order of any other type is stored without drawing, and the previous drawing stays on
        // the map.
        if (order instanceof OrderInfo) {
            // the order's start and end, joined
            drawRoute(((OrderInfo) order).getStartPoi(), ((OrderInfo) order).getEndPoi(), null, null, null, false);
        }
    }

    public Object getOrder() {
        return order;
    }

    @Override
    public void drawRoute(MapServiceProvider.Poi start, MapServiceProvider.Poi end, List<MapServiceProvider.Poi> waypoints,
                          List<MapServiceProvider.Poi> others, MapServiceProvider.Poi origin, boolean traffic) {
        DidiMap map = mapView.getMap();
        // clear() also removes anything callers added through getMap(), so each drawRoute starts
        // from an empty map.
        map.clear();
        shownPoints.clear();
        // Set on every call, so passing false turns traffic off again.
        map.setTrafficEnabled(traffic);
        List<LatLng> line = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        addStop(map, start, "start", line, bounds);
        if (waypoints != null) {
            for (MapServiceProvider.Poi p : waypoints) {
                addStop(map, p, "via", line, bounds);
            }
        }
        addStop(map, end, "end", line, bounds);
        // A line needs at least two stops. Only a start gives one marker and no polyline; a start
        // and an end give a two-point line.
        if (line.size() > 1) {
            map.addPolyline(new PolylineOptions().addAll(line));
        }
        if (others != null) {
            for (MapServiceProvider.Poi p : others) {
                addPoint(map, p, "other", bounds);
            }
        }
        addPoint(map, origin, "origin", bounds);
        // With no points placed, the camera stays where it was. Otherwise the bounds include the
        // other points and the origin, with 0 padding.
        if (!shownPoints.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        }
    }

    /**
     * A null stop is skipped, so with a null start the line runs from the first via point to the
     * end.
     */
    private void addStop(DidiMap map, MapServiceProvider.Poi p, String kind, List<LatLng> line, LatLngBounds.Builder bounds) {
        Marker m = addPoint(map, p, kind, bounds);
        if (m != null) {
            line.add(m.getPosition());
        }
    }

    /**
     * Returns null for a null point. Otherwise it widens the bounds, records the point and tags
     * the marker with its kind ("start", "via", "end", "other", "origin").
     */
    private Marker addPoint(DidiMap map, MapServiceProvider.Poi p, String kind, LatLngBounds.Builder bounds) {
        if (p == null) {
            return null;
        }
        LatLng at = new LatLng(p.latitude, p.longitude);
        bounds.include(at);
        shownPoints.add(p);
        Marker m = map.addMarker(new MarkerOptions(at).title(p.name));
        m.setTag(kind);
        return m;
    }

    /** The places now on the map, in drawing order. */
    public List<MapServiceProvider.Poi> getShownPoints() {
        // Returns a copy, so callers cannot change the recorded list.
        return new ArrayList<>(shownPoints);
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner owner) {
        // Each call adds a new observer, so binding twice forwards every event twice. The observer
        // removes itself on ON_DESTROY, and ON_ANY is ignored.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_CREATE: onCreate(); break;
                    case ON_START: onStart(); break;
                    case ON_RESUME: onResume(); break;
                    case ON_PAUSE: onPause(); break;
                    case ON_STOP: onStop(); break;
                    case ON_DESTROY:
                        onDestroy();
                        source.getLifecycle().removeObserver(this);
                        break;
                    default: break;
                }
            }
        });
    }

    /**
     * Passes no saved state to the MapView.
     */
    @Override public void onCreate() { mapView.onCreate(null); }
    @Override public void onStart() { mapView.onStart(); }
    @Override public void onResume() { mapView.onResume(); }
    @Override public void onPause() { mapView.onPause(); }
    @Override public void onStop() { mapView.onStop(); }
    @Override public void onDestroy() { mapView.onDestroy(); }
}
