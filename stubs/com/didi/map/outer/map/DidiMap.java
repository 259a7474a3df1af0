// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

import android.os.Handler;
import android.os.Looper;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Overlays;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map: markers, polylines, polygons and the camera, kept in memory. Camera moves tell the
 * camera listener at once; taps come from {@link #performClick(LatLng)}.
 */
public class DidiMap implements Overlays {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public static final float DEFAULT_ZOOM = 15f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private Marker.OnMarkerClickListener markerClickListener;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private LatLng myLocation;
    private final int[] padding = new int[4];

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, this);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, this);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, this);
        polygons.add(p);
        return p;
    }

    @Override
    public void remove(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        polygons.remove(overlay);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    /** Removes every marker, polyline and polygon. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        notifyStable();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The move happens at once; the callback hears onFinish after it, on the main thread. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * The stub ignores durationMs and moves the camera at once, then posts onFinish; the SDK's map
     * animates over that time.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        longClickListener = l;
    }

    public void setOnMarkerClickListener(Marker.OnMarkerClickListener l) {
        markerClickListener = l;
    }

    /** Taps the map at a point, as the user would. */
    public void performClick(LatLng latLng) {
        if (clickListener != null) clickListener.onMapClick(latLng);
    }

    public void performLongClick(LatLng latLng) {
        if (longClickListener != null) longClickListener.onMapLongClick(latLng);
    }

    /** Taps a marker: its own listener first, then the map's. */
    public boolean performMarkerClick(Marker marker) {
        if (marker.performClick()) return true;
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    private final java.util.List<com.didi.map.outer.model.OnMapGestureListener> gestureListeners = new ArrayList<>();
    private com.didi.map.core.poi.OnMapPoiClickListener poiClickListener;
    private final com.didi.map.outer.model.Locator locator = new com.didi.map.outer.model.Locator();
    private final Projection projection = new Projection(this);
    private boolean destroyed;

    /** Listeners told of touches and of each camera move's end (onMapStable); null is ignored. */
    public void addOnMapGestureListener(com.didi.map.outer.model.OnMapGestureListener l) {
        if (l != null && !gestureListeners.contains(l)) gestureListeners.add(l);
    }

    public void removeOnMapGestureListener(com.didi.map.outer.model.OnMapGestureListener l) {
        gestureListeners.remove(l);
    }

    public void setOnMapPoiClickListener(com.didi.map.core.poi.OnMapPoiClickListener l) {
        poiClickListener = l;
    }

    /** Taps a place of the map's own layer, as the user would. */
    public void performPoiClick(com.didi.map.core.poi.MapPoi poi) {
        if (poiClickListener != null) poiClickListener.onPoiClick(poi);
    }

    /** A touch that drags the map by (dx, dy) pixels and lets it settle. */
    public void performDrag(float dx, float dy) {
        // In this stub the drag only notifies the gesture listeners and leaves the camera where it
        // was; on the SDK's map a drag pans the view.
        for (com.didi.map.outer.model.OnMapGestureListener l : new ArrayList<>(gestureListeners)) l.onDown(0, 0);
        for (com.didi.map.outer.model.OnMapGestureListener l : new ArrayList<>(gestureListeners)) l.onScroll(dx, dy);
        for (com.didi.map.outer.model.OnMapGestureListener l : new ArrayList<>(gestureListeners)) l.onUp(dx, dy);
        notifyStable();
    }

    private void notifyStable() {
        for (com.didi.map.outer.model.OnMapGestureListener l : new ArrayList<>(gestureListeners)) l.onMapStable();
    }

    /** The car/position marker. */
    public com.didi.map.outer.model.Locator getLocator() {
        return locator;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Drops the traffic events (incidents) the map showed; the stand-in shows none. */
    public void clearTrafficEventData() {
    }

    public void onResume() {
        destroyed = false;
    }

    /** Releases the map: overlays and listeners go. */
    public void onDestroy() {
        destroyed = true;
        clear();
        gestureListeners.clear();
        poiClickListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean b) {
        trafficEnabled = b;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean b) {
        myLocationEnabled = b;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The location dot: set by the app from its location source. */
    public void setMyLocation(LatLng latLng) {
        myLocation = latLng;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int[] getPadding() {
        return padding.clone();
    }
}
