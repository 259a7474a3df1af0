/*
 * Builds the heat-map presenter and holds its shared state. The screen's markers and fences sit in
 * two ordered maps keyed by their ids, and a hidden flag decides whether redraw hands them to the
 * view. Each set or visibility change redraws everything, while a single refresh redraws one item.
 * Picks coming back from the view are looked up in the same maps by the ids that toMarker and
 * toFence wrote into the drawn items, so those keys must match on both sides.
 */
package com.didi.nav.driving.sdk.xmaprouter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatRequest;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;
import com.didi.nav.driving.sdk.xmaprouter.util.LatLngUtils;
import com.didi.nav.driving.sdk.xmaprouter.utils.ViewBitmapUtils;
import com.didi.sdk.foundation.map.SugSearchHelper;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.foundation.map.xmaprouter.data.CameraChangeInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.HotMapItem;
import com.didi.sdk.foundation.map.xmaprouter.data.model.FenceInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.MarkerInfo;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapCameraListener;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapPoiListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Makes the heat map view's presenter. */
public final class PresenterFactory {
    private PresenterFactory() {
    }

    /**
     * The returned presenter registers itself on the view as its heat and pick listener.
     */
    public static XMaprouterContract.Presenter create(XMaprouterContract.ViewCallback view) {
        return new MapPresenter(view);
    }

    /**
     * Joins the view and the hot-map screen. The view's heat requests go to the screen as camera
     * changes, and the screen's reply goes back to the view as its heat data. The screen's markers
     * and fences are drawn through the view, and what the driver picks on the map goes back to
     * the screen.
     */
    static final class MapPresenter implements XMaprouterContract.Presenter,
            XMaprouterCallbacks.DmasterListener, XMaprouterCallbacks.PoiSelectListener {
        private final XMaprouterContract.ViewCallback view;
        /**
         * Keyed by markerKey; the LinkedHashMap keeps the screen's order for drawing, and a
         * repeated id keeps the later item.
         */
        private final Map<String, HotMapItem> markers = new LinkedHashMap<>();
        private final Map<String, HotMapItem> fences = new LinkedHashMap<>();
        private MapPoiListener poiListener;
        private MapCameraListener cameraListener;
        /**
         * When true, redraw sends empty lists and single refreshes are ignored; the maps keep
         * their items, so showing again restores them.
         */
        private boolean hidden;

        MapPresenter(XMaprouterContract.ViewCallback view) {
            this.view = view;
            view.setDmasterListener(this);
            view.setOnPoiSelectListener(this);
        }

        @Override
        public void setPoiListener(MapPoiListener listener) {
            poiListener = listener;
        }

        @Override
        public void setCameraListener(MapCameraListener listener) {
            cameraListener = listener;
        }

        @Override
        public void requestHeatInfo(HeatRequest request, final XMaprouterCallbacks.HeatCallback callback) {
            // Without a camera listener or a request it returns, and the callback is not called.
            if (cameraListener == null || request == null) {
                return;
            }
            CameraChangeInfo info = new CameraChangeInfo(request.centerLatitude, request.centerLongitude,
                    request.zoom, request.distance);
            // The screen answers through the callback; its reply string goes unchanged to the
            // view's HeatCallback.
            cameraListener.onCameraChanged(info, callback::onResult);
        }

        @Override
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
            redraw();
        }

        @Override
        public void reset() {
            view.clearTarget();
        }

        @Override
        public void onActivityResult(int resultCode, Intent data) {
            // Only a RESULT_OK with data is parsed; cancelled or empty results are ignored.
            MapServiceProvider.Poi poi = resultCode == android.app.Activity.RESULT_OK && data != null
                    ? SugSearchHelper.parsePoi(data) : null;
            if (poi == null) {
                return;
            }
            // The pick goes to the view as an RpcPoi carrying only the point, name and address,
            // and then to the screen as a point.
            LatLng latLng = new LatLng(poi.latitude, poi.longitude);
            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.base_info = new RpcPoiBaseInfo();
            rpcPoi.base_info.lat = poi.latitude;
            rpcPoi.base_info.lng = poi.longitude;
            rpcPoi.base_info.displayname = poi.name;
            rpcPoi.base_info.address = poi.address;
            view.onSugResult(latLng, rpcPoi);
            if (poiListener != null) {
                poiListener.onSugPoi(latLng, 1);
            }
        }

        @Override
        public void locate() {
            view.zoomBack(false);
        }

        @Override
        public void setMarkers(List<HotMapItem> items) {
            // Replaces the whole set; a null list clears it.
            markers.clear();
            if (items != null) {
                for (HotMapItem item : items) {
                    markers.put(markerKey(item), item);
                }
            }
            redraw();
        }

        @Override
        public void setFences(List<HotMapItem> items) {
            fences.clear();
            if (items != null) {
                for (HotMapItem item : items) {
                    fences.put(fenceKey(item), item);
                }
            }
            redraw();
        }

        @Override
        public void refreshMarker(HotMapItem item) {
            // Only an item of the current set is redrawn, and only while shown.
            if (!hidden && item != null && markers.containsValue(item)) {
                view.showHeatMarker(toMarker(item));
            }
        }

        @Override
        public void refreshFenceMarker(HotMapItem item) {
            if (!hidden && item != null && fences.containsValue(item)) {
                view.showRouteMarker(toFence(item));
            }
        }

        /**
         * Both draw calls always run, with empty lists while hidden, so hiding hands the view
         * nothing to draw rather than skipping the update.
         */
        private void redraw() {
            List<RouteItem> markerItems = new ArrayList<>();
            List<RouteItem> fenceItems = new ArrayList<>();
            if (!hidden) {
                for (HotMapItem item : markers.values()) {
                    markerItems.add(toMarker(item));
                }
                for (HotMapItem item : fences.values()) {
                    fenceItems.add(toFence(item));
                }
            }
            view.drawHeatMarkers(markerItems);
            view.drawRoutes(fenceItems);
        }

        /**
         * Without a marker id the item's identity hash is the key; it is stable for the same
         * object, so toMarker later computes the same key the map uses.
         */
        private static String markerKey(HotMapItem item) {
            return item.markerInfo != null && item.markerInfo.id != null
                    ? item.markerInfo.id : String.valueOf(System.identityHashCode(item));
        }

        private static String fenceKey(HotMapItem item) {
            return item.fenceInfo != null && item.fenceInfo.fenceId != null
                    ? item.fenceInfo.fenceId : String.valueOf(System.identityHashCode(item));
        }

        /**
         * The poi id equals the map key, so a tapped marker leads back to its item in
         * onItemSelected; icons are rendered from the item's views and are null when a view is
         * absent.
         */
        private static RouteItem toMarker(HotMapItem item) {
            RouteItem r = new RouteItem();
            r.id = markerKey(item);
            r.poi = new RouteItem.Poi();
            r.poi.poiId = r.id;
            if (item.markerInfo != null) {
                r.poi.name = item.markerInfo.type;
                r.poi.location = item.markerInfo.latLng;
                r.zIndex = item.markerInfo.zIndex;
            }
            r.icon = bitmapOf(item.markerView);
            r.selectedIcon = bitmapOf(item.highlightView);
            return r;
        }

        /**
         * Starts from the marker form, then rekeys by fenceKey and lets the fence's point and
         * z-index win. Example: marker id m1 with fenceId f1 gives id, poiId and routeId all f1,
         * so the fences map finds it.
         */
        private static RouteItem toFence(HotMapItem item) {
            RouteItem r = toMarker(item);
            r.id = fenceKey(item);
            r.poi.poiId = r.id;
            r.route = new RouteItem.Route();
            r.route.routeId = r.id;
            if (item.fenceInfo != null) {
                r.type = item.fenceInfo.type;
                r.route.extra = item.fenceInfo.extInfo;
                r.points = LatLngUtils.parseLatLngList(item.fenceInfo.points);
                r.poi.location = item.fenceInfo.latLng;
                r.zIndex = item.fenceInfo.zIndex;
            }
            // Without a fence style, style and selectedStyle stay as RouteItem leaves them.
            if (item.fenceStyle != null) {
                r.style = style(item.fenceStyle.normalShieldColor, item.fenceStyle.normalBorderColor,
                        item.fenceStyle.normalBorderWidth);
                r.selectedStyle = style(item.fenceStyle.highlightShieldColor, item.fenceStyle.highlightBorderColor,
                        item.fenceStyle.highlightBorderWidth);
            }
            return r;
        }

        private static RouteItem.Style style(String fill, String stroke, int width) {
            RouteItem.Style s = new RouteItem.Style();
            s.fillColor = fill;
            s.strokeColor = stroke;
            s.strokeWidth = width;
            return s;
        }

        private static Bitmap bitmapOf(View v) {
            return v == null ? null : ViewBitmapUtils.fromView(v);
        }

        @Override
        public void onItemSelected(RouteItem.Poi poi, RouteItem.Route route) {
            // Nothing is sent while no pick listener is set, and a poi wins over a route when both
            // are given.
            if (poiListener == null) {
                return;
            }
            if (poi != null) {
                HotMapItem item = markers.get(poi.poiId);
                MarkerInfo info = new MarkerInfo();
                info.title = poi.name;
                info.message = poi.address;
                info.position = poi.location;
                // The tapped poi's location wins; the stored marker's point is used only when the
                // tap had none.
                if (item != null && item.markerInfo != null && info.position == null) {
                    info.position = item.markerInfo.latLng;
                }
                poiListener.onMapElementClick(info, null);
            } else if (route != null) {
                // An unknown route id gives a FenceInfo with only the id set, type 0 and no
                // center.
                poiListener.onMapElementClick(null, fenceInfo(fences.get(route.routeId), route.routeId, null, 0));
            }
        }

        @Override
        public void onPoiSelected(String name, String address, LatLng latLng, int source, String markerId) {
            if (poiListener == null) {
                return;
            }
            // A null point is sent through onClickPoi; otherwise onPoiSelected gets the point with
            // empty strings in its two extra text fields.
            if (latLng == null) {
                poiListener.onClickPoi(name, address, null, source, markerId);
            } else {
                poiListener.onPoiSelected(name, address, latLng, markerId, "", source, "");
            }
        }

        @Override
        public void onFencePoiSelected(String name, String address, LatLng latLng, int fenceType, String fenceId,
                                       int source, String markerId) {
            if (poiListener != null) {
                // The fence is looked up by the tapped id, and the tapped point becomes the
                // center.
                poiListener.onMapElementClick(null, fenceInfo(fences.get(fenceId), fenceId, latLng, fenceType));
            }
        }

        /**
         * The stored fence's type overrides the given one, while a given center overrides the
         * stored point. Example: a passed type 2 with a stored type 5 gives 5; a null center takes
         * the stored latLng.
         */
        private static FenceInfo fenceInfo(HotMapItem item, String fenceId, LatLng center, int fenceType) {
            FenceInfo info = new FenceInfo();
            info.fenceId = fenceId;
            info.center = center;
            info.fenceType = fenceType;
            if (item != null && item.fenceInfo != null) {
                info.fenceType = item.fenceInfo.type;
                info.area = item.fenceInfo.points;
                if (info.center == null) {
                    info.center = item.fenceInfo.latLng;
                }
            }
            return info;
        }
    }
}
