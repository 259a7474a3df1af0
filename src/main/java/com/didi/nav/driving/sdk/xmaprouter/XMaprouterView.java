/*
 * Hosts a map view that polls heat data around the visible area and draws it as a ground-image
 * heat layer, together with recommendation, fence, route and marker overlays, and reports taps on
 * any of them to a POI select listener. Data flows through a main-looper handler: a refresh
 * message calls requestHeatInfo, which builds a HeatRequest from the camera and the user's
 * location and hands it to the dmaster listener. The JSON answer returns through heatCallback into
 * handleDmasterResult, and the handler re-posts the refresh every refreshInterval seconds until
 * paused. The host must forward onStart, onResume, onPause, onStop and onDestroy; onStop may tear
 * the map down through trimMapView, and onStart rebuilds it through restoreMapView, replaying the
 * saved camera and target selection. Most methods first check isValidEnv, because didiMap and
 * mapView are null until the map is ready and again after trimming or destroying.
 */
package com.didi.nav.driving.sdk.xmaprouter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.map.core.point.GeoPoint;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.core.poi.MapLabel;
import com.didi.map.core.poi.MapPoi;
import com.didi.map.core.poi.OnMapPoiClickListener;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapOptions;
import com.didi.map.outer.map.Projection;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.Locator;
import com.didi.map.outer.model.OnMapGestureListener;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.nav.driving.sdk.MapGestureListener;
import com.didi.nav.driving.sdk.compass.CompassListener;
import com.didi.nav.driving.sdk.compass.CompassManager;
import com.didi.nav.driving.sdk.location.GeoUtils;
import com.didi.nav.driving.sdk.location.LocationCache;
import com.didi.nav.driving.sdk.location.LocationUtils;
import com.didi.nav.driving.sdk.map.MapHelper;
import com.didi.nav.driving.sdk.params.LocationParams;
import com.didi.nav.driving.sdk.params.RequestParams;
import com.didi.nav.driving.sdk.params.SugAddressManagerCallback;
import com.didi.nav.driving.sdk.params.UserInfoCallback;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatConfig;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatRequest;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;
import com.didi.nav.driving.sdk.xmaprouter.fence.ExtendMarkerManager;
import com.didi.nav.driving.sdk.xmaprouter.fence.FenceManager;
import com.didi.nav.driving.sdk.xmaprouter.heatmarker.HeatMarkerManager;
import com.didi.nav.driving.sdk.xmaprouter.marker.MarkerManager;
import com.didi.nav.driving.sdk.xmaprouter.recommend.RecommendManager;
import com.didi.nav.driving.sdk.xmaprouter.recommend.RecommendOverlay;
import com.didi.nav.driving.sdk.xmaprouter.route.RouteManager;
import com.didi.nav.driving.sdk.xmaprouter.route.RouteStyle;
import com.didi.nav.driving.sdk.xmaprouter.utils.HeatBitmapGenerator;
import com.didi.nav.driving.sdk.xmaprouter.utils.HeatConfigProvider;
import com.didi.nav.driving.sdk.xmaprouter.utils.TrackLogger;
import com.didi.nav.driving.sdk.xmaprouter.utils.ViewBitmapUtils;
import com.didi.nav.driving.sdk.xmaprouter.utils.ZoomUtils;
import com.didi.nav.sdk.common.utils.NavLog;
import com.didi.nav.sdk.common.utils.NavTrace;
import com.didi.nav.sdk.common.utils.ToastUtil;
import com.didi.sdk.foundation.logger.LoggerFacade;
import com.didi.sdk.util.BitmapUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.google.gson.Gson;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.util.List;

public class XMaprouterView extends FrameLayout implements XMaprouterContract.ViewCallback {
    /**
     * Horizontal text padding for price markers: 7 dp converted with the system display metrics,
     * for example 21 px at density 3.
     */
    public static final int markerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, Resources.getSystem().getDisplayMetrics());

    private DidiMap didiMap;
    private FenceManager fenceManager;
    private String cityId;
    private String cityName;
    /**
     * True while a reverse-geocode request is in flight; requestCurrentCityId drops further calls
     * until onSuccess or onFail resets it.
     */
    private boolean requestingCityId;
    /**
     * Set by any touch-down on the map and cleared by zoomBack. While it is false, red-packet
     * fences may auto-zoom the camera and onMapStable skips refreshes when fences are shown.
     */
    private boolean userMoved;
    private boolean trafficEnabled = false;
    /**
     * One-shot flag: the next onMapStable refreshes regardless of distance and then clears it. It
     * is set after zoomToBestView and after a search result.
     */
    private boolean forceRefresh = false;
    /**
     * Lets the first location fix trigger a city lookup; onSugResult re-arms it when the city is
     * still unknown.
     */
    private boolean firstLocation = true;

    private MapView mapView;
    private MarkerManager markerManager;
    private RouteManager routeManager;
    private ExtendMarkerManager extendMarkerManager;
    private MapHelper mapHelper;
    /**
     * Zoom used by zoomed camera moves and compared in zoomBack; replaced by the heat config's
     * zoomLevel once the map is ready.
     */
    private int mapZoom = 7;
    /**
     * Cached map height in pixels, read from mapView lazily because it is 0 before layout;
     * screenRadius caches the last computed half diagonal.
     */
    private int mapHeight;
    private int screenRadius;
    /**
     * lastZoom, lastCenter and mapType snapshot the camera and the locator mode in trimMapView so
     * restoreMapView can put them back.
     */
    private float lastZoom;
    private LatLng lastCenter;
    private int mapType = 2;
    protected LabelLayer labelLayer;
    /**
     * Set in onDestroy; map-ready callbacks that arrive afterwards return at once.
     */
    private boolean destroyed;
    private LatLng currentLocation;
    /**
     * Record how the current target was chosen, so a rebuilt map can replay showTargetMarker with
     * the same flags and restore the matching manager's selection.
     */
    private boolean targetFromSearch;
    private boolean targetFromFence;

    private Gson gson;
    /**
     * heatRequest is the last request sent; heatCenter is its map center, set only when an
     * answer's heat layer is drawn, and both are reset by clearHeatInfo. onMapStable compares the
     * camera against them to decide whether the previous answer still covers the view.
     */
    private HeatRequest heatRequest;
    private LatLng heatCenter;
    private HeatConfig heatConfig;
    private Marker heatMarker;

    private XMaprouterCallbacks.DmasterListener dmasterListener;
    private XMaprouterCallbacks.PoiSelectListener poiSelectListener;
    private RecommendManager recommendHelper;
    private HeatMarkerManager heatMarkerManager;

    /**
     * True between onPause and the next onResume; it stops the refresh loop from rescheduling and
     * makes onMapStable ignore camera changes.
     */
    private boolean paused;
    private XMaprouterContract.Presenter presenter;
    /**
     * When the remote toggle allows it (see loadOptimizeConfig), onMapStable refreshes on every
     * settled camera instead of only when the view leaves the last requested area.
     */
    private boolean optimizeHotmap = false;

    /**
     * Gives overlay managers the map through a getter, so they always reach the current didiMap,
     * which is replaced after trim and restore and is null in between.
     */
    private final OverlayManager.MapProvider contextProvider = new OverlayManager.MapProvider() {
        @Override
        public DidiMap getMap() {
            return didiMap;
        }
    };

    /**
     * Created in initMapView, before the map itself is ready.
     */
    public XMaprouterContract.Presenter getPresenter() {
        return presenter;
    }

    public XMaprouterView(Context context) {
        this(context, null);
    }

    public XMaprouterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the map view is added synchronously, while the map instance
     * arrives later through onMapReady.
     */
    public XMaprouterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView(context);
    }

    /**
     * Always reports that it can scroll horizontally, so parents that consult this before
     * intercepting a horizontal drag leave the gesture to the map.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public void setDmasterListener(XMaprouterCallbacks.DmasterListener dmasterListener) {
        this.dmasterListener = dmasterListener;
    }

    @Override
    public void setOnPoiSelectListener(XMaprouterCallbacks.PoiSelectListener poiSelectListener) {
        this.poiSelectListener = poiSelectListener;
    }

    /**
     * Recenters on the user. When the camera already sits exactly on the current center at
     * mapZoom, a move would change nothing, so it only shows a toast and switches the locator to
     * navi mode; otherwise it delegates to zoomToBestView. Either way userMoved is cleared, which
     * re-enables fence auto-zoom and the fence guard in onMapStable.
     */
    @Override
    public void zoomBack(boolean preLoad) {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "zoomBack zoom=" + preLoad);
        if (!isValidEnv()) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "zoomBack return for isValidEnv false ");
            return;
        }

        boolean mapZoomSame = false;
        boolean isSameCenter = false;

        LatLng curCenter = getCurrentCenter();
        if (curCenter != null && didiMap != null) {
            CameraPosition position = didiMap.getCameraPosition();
            if (position != null) {
                mapZoomSame = position.zoom == mapZoom;

                // LatLng equality is exact, so a camera a tiny fraction away from the locator
                // counts as a different center and goes to zoomToBestView.
                if (position.target != null && position.target.equals(curCenter)) {
                    if (getContext() != null) {
                        LoggerFacade.getInstance().errorTagged("XMaprouter", "no zoomback for point too nearly");
                        isSameCenter = true;
                    }
                }
            }
        }
        if (isSameCenter && mapZoomSame) {
            ToastUtil.show(getContext(), 2131757107);
            if (mapHelper != null) {
                mapHelper.changeCarLocatorNaviMode(true);
            }
        } else {
            zoomToBestView(preLoad);
        }
        userMoved = false;
    }

    /**
     * Chooses the recenter strategy. With a red-packet fence it fits the fence and the user's
     * location, but only if the user has panned, then schedules a heat refresh 2 s later.
     * Otherwise extended markers get the first chance to fit the view; if they report failure the
     * camera animates to the center at mapZoom and re-enters navi mode when the animation
     * finishes. forceRefresh makes the next settled camera refresh even after a short move.
     */
    private void zoomToBestView(boolean preload) {
        LatLng curCenter = getCurrentCenter();
        if (fenceManager != null && fenceManager.hasRedPacket()) {
            if (userMoved) {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "zoomToBestView redpacket");
                fenceManager.zoomToBestView(currentLocation, didiMap);
                // Removes every queued refresh, including the loop's next one; the delayed message
                // restarts the cycle when it fires, because handleMessage reschedules itself.
                handler.removeMessages(MSG_REFRESH_HEAT_INFO);
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH_HEAT_INFO;
                handler.sendMessageDelayed(msg, 2000);
            }
        } else {
            boolean isZoomSuccess = false;
            if (extendMarkerManager != null) {
                isZoomSuccess = extendMarkerManager.zoomToBestView(curCenter, didiMap);
                LoggerFacade.getInstance().infoTagged("XMaprouter", "zoomToBestView extend marker isZoomSuccess=" + isZoomSuccess);
            }
            if (!isZoomSuccess) {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "zoomToBestView default");
                moveCameraFollow(curCenter, preload, true);
            }
            forceRefresh = true;
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH_HEAT_INFO;
            handler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * Prefers the locator's drawn position, which follows live fixes, and falls back to the
     * platform's last known location when there is no map or locator.
     */
    private LatLng getCurrentCenter() {
        if (didiMap != null && didiMap.getLocator() != null) {
            return didiMap.getLocator().getPosition();
        }
        return LocationUtils.getLastKnownLocation(getContext());
    }

    /**
     * Stored so that initMapSettings can reapply it to a map created later; handleDmasterResult
     * also reads it and draws heat-data markers only while traffic is off.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        if (didiMap != null) {
            didiMap.setTrafficEnabled(trafficEnabled);
        }
    }

    /**
     * Hides the target pin and clears every selection, like an empty-map tap but without calling
     * the listener.
     */
    @Override
    public void clearTarget() {
        showTarget(null);
    }

    /**
     * Null until the first reverse geocode succeeds; the value saved to LocationCache is not read
     * back here.
     */
    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Sends one immediate request; while paused, the handler schedules no further ones.
     */
    @Override
    public void refreshHeat() {
        sendRefreshMessage();
    }

    /**
     * Ignored until drawHeatMarkers has created the heat marker manager.
     */
    @Override
    public void showHeatMarker(RouteItem routeItem) {
        if (heatMarkerManager != null && routeItem != null) {
            heatMarkerManager.showItem(routeItem);
        }
    }

    /**
     * Ignored until drawRoutes has created the route manager.
     */
    @Override
    public void showRouteMarker(RouteItem routeItem) {
        if (routeManager != null && routeItem != null) {
            routeManager.showItem(routeItem);
        }
    }

    /**
     * Replaces the heat-point markers with the given list, creating the manager on first use so
     * the clearing branch always has an instance. A map that is not ready, or an empty or null
     * list, clears the existing markers instead of drawing.
     */
    @Override
    public void drawHeatMarkers(List<RouteItem> markers) {
        if (heatMarkerManager == null) {
            heatMarkerManager = new HeatMarkerManager(getContext(), contextProvider);
        }
        if (isValidEnv() && !CollectionUtil.isEmpty(markers)) {
            heatMarkerManager.setMarkers(markers, new HeatMarkerManager.HeatMarkerCallback() {
                // Tapping a heat marker selects it, reports it as a Poi with no route, leaves navi
                // mode and centers the camera on it. showTargetMarker with fromFence true hides
                // the generic pin and keeps this heat selection while clearing the marker, fence
                // and route selections.
                @Override
                public void onHeatItemClick(HeatMarkerManager.HeatItem heatItem) {
                    if (heatItem != null && heatItem.marker != null) {
                        heatMarkerManager.select(heatItem);
                        LatLng latLng = heatItem.marker.getPosition();
                        if (poiSelectListener != null) {
                            RouteItem.Poi poi = new RouteItem.Poi();
                            poi.name = heatItem.name;
                            poi.address = heatItem.address;
                            poi.location = latLng;
                            poi.poiId = heatItem.poiId;
                            poiSelectListener.onItemSelected(poi, null);
                        }
                        mapHelper.changeCarLocatorNaviMode(false);
                        moveCamera(latLng, false);
                        showTargetMarker(latLng, false, true);
                    }
                }
            }, handler);
        } else {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "isValidEnv is false or data is null, clear marker");
            heatMarkerManager.clear();
            LoggerFacade.getInstance().infoTagged("XMaprouter", "drawMarker data is null");
        }
    }

    /**
     * Same pattern as drawHeatMarkers for route polygons: a lazily created manager, and clearing
     * when the map is not ready or the list is empty. Route taps are ignored unless a listener is
     * set.
     */
    @Override
    public void drawRoutes(List<RouteItem> routes) {
        if (routeManager == null) {
            routeManager = new RouteManager(getContext(), contextProvider);
        }
        if (isValidEnv() && !CollectionUtil.isEmpty(routes)) {
            routeManager.setRoutes(routes, new RouteManager.RouteCallback() {
                // Selection is exclusive: the previous route selection is cleared, the tapped
                // overlay gets its selected style and its fill, stroke color and width from the
                // item's style data, and after the listener receives the route with a null Poi the
                // target pin, marker and heat selections are cleared so only the route stays
                // highlighted.
                @Override
                public void onRouteClick(RouteManager.RouteOverlay overlay) {
                    if (poiSelectListener != null && overlay != null) {
                        routeManager.clearSelection();
                        routeManager.select(overlay);
                        RouteStyle style = overlay.getStyleHelper();
                        if (style != null) {
                            overlay.setStyle(style.toSelected(overlay.getStyle()));
                        }
                        PolygonOptions options = overlay.getPolygonOptions();
                        RouteItem.Style dataStyle = overlay.getStyleData();
                        if (options != null && dataStyle != null) {
                            options.fillColor(Color.parseColor(dataStyle.fillColor));
                            options.strokeColor(Color.parseColor(dataStyle.strokeColor));
                            options.strokeWidth((float) dataStyle.strokeWidth);
                        }
                        RouteItem.Route route = new RouteItem.Route();
                        route.routeId = overlay.getRouteId();
                        route.title = overlay.getTitle();
                        route.subTitle = overlay.getSubTitle();
                        route.startName = overlay.getStartName();
                        route.endName = overlay.getEndName();
                        route.tags = overlay.getTags();
                        route.extra = overlay.getExtra();
                        poiSelectListener.onItemSelected(null, route);

                        if (mapHelper != null) {
                            mapHelper.hideTargetMarker();
                        }
                        if (markerManager != null) {
                            markerManager.clearSelection();
                        }
                        if (heatMarkerManager != null) {
                            heatMarkerManager.clearSelection();
                        }
                    }
                }
            });
        } else {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "isValidEnv is false or data is null, clear fence and marker");
            routeManager.clear();
        }
    }

    /**
     * Reads the hotmap optimisation toggle; a missing toggle leaves the current value, false by
     * default.
     */
    public void loadOptimizeConfig() {
        IToggle optimizeConfig = Apollo.getToggle("kfdriver_hotmap_optimize_control");
        if (optimizeConfig != null) {
            optimizeHotmap = optimizeConfig.allow();
        }
    }

    /**
     * Restores a trimmed map before asking for location, so once the new map is ready the
     * listener's isValidEnv check passes again. When the map was trimmed, mapView is null at this
     * point and only the rebuilt view is created. Location updates use high frequency and are
     * removed again in onStop.
     */
    public void onStart() {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "onStart");
        if (mapView != null) {
            mapView.onStart();
        }
        restoreMapView();
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        DIDILocationUpdateOption locationUpdateOption = new DIDILocationUpdateOption();
        locationUpdateOption.setModuleKey("xmaprouterview");
        locationUpdateOption.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);

        DIDILocationManager.getInstance(context).requestLocationUpdates(locationListener, locationUpdateOption);
    }

    /**
     * Restarts polling only if a pause happened: onPause removed every pending refresh, so one
     * immediate refresh is needed to restart the loop. Compass readings start feeding
     * compassBearing again, and traffic event data held by the map is cleared.
     */
    public void onResume() {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "onResume isPaused=" + paused);
        if (mapView != null) {
            mapView.onResume();
        }
        if (paused) {
            paused = false;
            sendRefreshMessage();
        }
        CompassManager.getInstance(getContext()).register(compassListener);
        if (isValidEnv()) {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "clearTrafficEventData");
            didiMap.clearTrafficEventData();
        }
    }

    /**
     * Stops the refresh loop: pending refreshes are removed, and with paused set a refresh message
     * sent later still issues one request, but handleMessage does not schedule the next one. The
     * compass listener is unregistered, so compassBearing keeps its last value.
     */
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        paused = true;
        LoggerFacade.getInstance().infoTagged("XMaprouter", "onPause set isPaused true");
        handler.removeMessages(MSG_REFRESH_HEAT_INFO);

        CompassManager.getInstance(getContext()).unregister(compassListener);
    }

    /**
     * Clears all heat and overlay data while the map still exists, then, depending on remote
     * toggles, hibernates and/or fully trims the map. Hibernation must come before trimming
     * because trimMapView nulls didiMap. Location updates stop last and are requested again in
     * onStart.
     */
    public void onStop() {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "onStop");
        if (mapView != null) {
            mapView.onStop();
        }
        clearHeatInfo(true);
        if (isXmemHibernateEnabled() && didiMap != null && didiMap instanceof DidiMapExt) {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "onStop ==> hibernate");
            ((DidiMapExt) didiMap).hibernate();
        }
        if (isXmemOptEnabled()) {
            trimMapView();
        }
        DIDILocationManager.getInstance(this.getContext()).removeLocationUpdates(locationListener);
    }

    /**
     * Both memory toggles read as false when the toggle object is missing.
     */
    private boolean isXmemOptEnabled() {
        IToggle apolloToggle = Apollo.getToggle("dmk_order_prepare_xmem_opt");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.allow();
    }

    private boolean isXmemHibernateEnabled() {
        IToggle apolloToggle = Apollo.getToggle("dmk_order_prepare_xmem_hibernate");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.allow();
    }

    /**
     * Final teardown. Map listeners are detached before the map view is destroyed, and all queued
     * handler messages and runnables are removed; a heat draw posted later by the background
     * thread stops at isValidEnv because mapView is null. The last location is saved and flushed
     * so a later initMapSettings can start from it, and destroyed turns pending map-ready
     * callbacks into no-ops.
     */
    public void onDestroy() {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "onDestroy");
        if (extendMarkerManager != null) {
            extendMarkerManager.clear();
        }
        clearHeatInfo(true);
        if (didiMap != null) {
            didiMap.setOnMapClickListener(null);
            didiMap.setOnCameraChangeListener(null);
            didiMap.setOnMapPoiClickListener(null);
            didiMap.setOnMapLongClickListener(null);
            didiMap.addOnMapGestureListener((OnMapGestureListener) null);
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LocationCache.getInstance(getContext()).saveLocation(currentLocation);
        LocationCache.getInstance(getContext()).flush();
        if (labelLayer != null) {
            labelLayer.release(this);
        }
        destroyed = true;

        CompassManager.getInstance(getContext()).release();
    }

    /**
     * Creates the map view with features disabled and requests the map asynchronously; everything
     * that needs didiMap waits for onMapReady. The presenter is created immediately, so it exists
     * before the map does.
     */
    private void initMapView(Context context) {
        MapOptions options = new MapOptions();
        options.setFeatureEnabled(false);
        mapView = new MapView(context, options);
        NavTrace.markMapViewCreated();
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(DidiMap mapInstance) {
                if (destroyed) return;
                LoggerFacade.getInstance().infoTagged("XMaprouter", "onMapReady didiMap:" + mapInstance);
                // initMapSettings needs both mapHelper and didiMap, so it runs only after both are
                // assigned.
                mapHelper = new MapHelper(getContext(), mapInstance);
                didiMap = mapInstance;
                mapInstance.setMyLocationEnabled(true);
                initMapSettings();
            }

        });

        addView(mapView);
        presenter = PresenterFactory.create(this);
        LoggerFacade.getInstance().infoTagged("XMaprouter", "init mMapView:" + mapView);
    }

    /**
     * Configures a freshly ready map and starts the first heat refresh. The starting position
     * falls back from the last known fix to the cached location to a default location; only the
     * first two are pushed into mapHelper. Camera zoom comes from heatConfig.zoomLevel.
     * restoreMapView calls this again, so every listener here is installed on each new map
     * instance.
     */
    private void initMapSettings() {
        if (!isValidEnv()) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "initMapSettings mMapView == null or mDidiMap == null");
            return;
        }
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
        mapZoom = heatConfig.zoomLevel;
        labelLayer = new LabelLayer();
        didiMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
        didiMap.setTrafficEnabled(trafficEnabled);
        UiSettings googleMapProject = didiMap.getUiSettings();
        googleMapProject.setZoomControlsEnabled(false);
        googleMapProject.setCompassEnabled(false);
        googleMapProject.setScaleControlsEnabled(false);
        googleMapProject.setMyLocationButtonEnabled(false);

        if (mapHelper != null) {
            mapHelper.setLocator(didiMap.getLocator());
            // The locator icon is scaled to the screen density by scaleBitmap before it is set.
            Bitmap bitmap = scaleBitmap(BitmapDescriptorFactory.fromResource(2131231533).getBitmap(getContext()));
            didiMap.getLocator().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        currentLocation = LocationUtils.getLastKnownLocation(getContext());
        if (currentLocation == null) {
            LatLng latLng = LocationCache.getInstance(getContext()).getCachedLocation();
            if (latLng != null) {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "initMapSettings:usecache ok:" + latLng);
                currentLocation = latLng;
                if (mapHelper != null) {
                    mapHelper.setLocation(currentLocation);
                }
            } else {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "initMapSettings:usecache fail");
                currentLocation = GeoUtils.getDefaultLocation();
            }
        } else {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "initMapSettings:LastKnownLoc ok:" + currentLocation);
            if (mapHelper != null) {
                mapHelper.setLocation(currentLocation);
            }
        }
        if (mapHelper != null) {
            mapHelper.prepareLocator();
        }

        // moveCamera passes isZoom false, so the zoom set above is kept.
        moveCamera(currentLocation, false);
        LoggerFacade.getInstance().infoTagged("XMaprouter", "initMapSettings:mCurLatLng = " + currentLocation);
        // A tap on empty map clears the selection: the listener gets empty names, a null location
        // and -1, and the target pin and all selections are cleared.
        didiMap.setOnMapClickListener(new DidiMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "click map no poi");
                if (poiSelectListener != null) {
                    poiSelectListener.onPoiSelected("", "", null, -1, "");
                }
                showTarget(null);
            }
        });
        // Forwards every zoom change to the recommendation and fence managers and tells each
        // whether the zoom lies in its own display range according to ZoomUtils.
        didiMap.setOnCameraChangeListener(new DidiMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                if (recommendHelper != null) {
                    recommendHelper.onZoomChanged(zoom);
                    if (ZoomUtils.isRecommendZoom(zoom)) {
                        recommendHelper.onInZoomRange();
                    } else {
                        recommendHelper.onOutOfZoomRange();
                    }
                }

                if (fenceManager != null) {
                    fenceManager.onZoomChanged(zoom);
                    if (ZoomUtils.isFenceZoom(zoom)) {
                        fenceManager.onInZoomRange();
                    } else {
                        fenceManager.onOutOfZoomRange();
                    }
                }
            }
        });
        didiMap.setOnMapPoiClickListener(new OnMapPoiClickListener() {
            // POI tap: if the point falls inside a known fence the listener gets the fence type
            // and id, otherwise onPoiSelected. This path passes 0 as the integer argument, where
            // recommendation taps pass 1 and fence taps pass 2. The camera recenters, but no
            // target pin is shown.
            @Override
            public void onPoiClick(MapPoi data) {
                GeoPoint point = data.getPosition();
                if (point != null) {
                    // The integer E6 coordinates are divided by 1E6, so 39904200 becomes 39.9042.
                    double latitude = (double) point.getLatitudeE6() / 1E6;
                    double longitude = (double) point.getLongitudeE6() / 1E6;
                    LatLng latLng = new LatLng(latitude, longitude);
                    LoggerFacade.getInstance().infoTagged("XMaprouter", "click map poi：" + latLng);
                    if (poiSelectListener != null) {
                        if (fenceManager != null) {
                            FenceManager.Fence fenceItem = fenceManager.findFence(latLng);
                            if (fenceItem != null) {
                                poiSelectListener.onFencePoiSelected("", "", latLng, fenceItem.getFenceType(), fenceItem.getFenceId(), 0, "");
                            } else {
                                poiSelectListener.onPoiSelected("", "", latLng, 0, "");
                            }
                        } else {
                            poiSelectListener.onPoiSelected("", "", latLng, 0, "");
                        }
                        mapHelper.changeCarLocatorNaviMode(false);
                    }
                    moveCamera(latLng, false);
                } else {
                    // A POI without a position is handled like an empty-map tap.
                    LoggerFacade.getInstance().infoTagged("XMaprouter", "click map poi：null");
                    if (poiSelectListener != null) {
                        poiSelectListener.onPoiSelected("", "", null, -1, "");
                        mapHelper.changeCarLocatorNaviMode(false);
                    }
                    showTarget(null);
                }
            }

            @Override
            public void onLabelClick(MapLabel data) {
            }
        });

        // A long press reports the pressed point like a POI tap, with the same fence lookup, and
        // centers it; unlike the POI tap, navi mode is switched off even when no listener is set.
        didiMap.setOnMapLongClickListener(new DidiMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "longclick map：" + latLng.latitude + ", " + latLng.longitude);
                if (poiSelectListener != null) {
                    if (fenceManager != null) {
                        FenceManager.Fence fenceItem = fenceManager.findFence(latLng);
                        if (fenceItem != null) {
                            poiSelectListener.onFencePoiSelected("", "", latLng, fenceItem.getFenceType(), fenceItem.getFenceId(), 0, "");
                        } else {
                            poiSelectListener.onPoiSelected("", "", latLng, 0, "");
                        }
                    } else {
                        poiSelectListener.onPoiSelected("", "", latLng, 0, "");
                    }
                }
                moveCamera(latLng, false);
                mapHelper.changeCarLocatorNaviMode(false);
            }
        });

        didiMap.addOnMapGestureListener(new MapGestureListener() {
            // Makes a drag turn navi mode off only once per touch, on the first scroll after the
            // press.
            private boolean isDown;

            @Override
            public boolean onDown(float x, float y) {
                userMoved = true;
                NavLog.log("XMaprouter", "onDown");
                isDown = true;
                mapHelper.changeCarLocatorNaviMode(false);
                return super.onDown(x, y);
            }

            @Override
            public boolean onUp(float x, float y) {
                NavLog.log("XMaprouter", "onUp");
                isDown = false;
                return super.onUp(x, y);
            }

            @Override
            public boolean onScroll(float x, float y) {
                NavLog.log("XMaprouter", "onScroll");
                if (isDown && mapHelper != null) {
                    isDown = false;
                    mapHelper.changeCarLocatorNaviMode(false);
                    NavLog.log("XMaprouter", "changeCarLocatorNaviMode false");
                }

                return super.onScroll(x, y);
            }

            // Decides whether a settled camera needs new heat data. The order matters: with no
            // earlier request or center it always refreshes; a pending forceRefresh is consumed
            // next; with the optimisation toggle every settle refreshes; otherwise shown fences
            // without user panning suppress the refresh, and only then does the distance test run.
            @Override
            public void onMapStable() {
                super.onMapStable();
                LoggerFacade.getInstance().infoTagged("XMaprouter", "onMapStable");
                if (paused) {
                    LoggerFacade.getInstance().errorTagged("XMaprouter", "onMapStable stop for isPaused");
                    return;
                }
                if (heatConfig == null) {
                    heatConfig = HeatConfigProvider.getConfig();
                }
                if (heatCenter == null || heatRequest == null) {
                    LoggerFacade.getInstance().errorTagged("XMaprouter", "onMapStable current no heat info go refresh");
                    sendRefreshMessage();
                } else if (forceRefresh) {
                    forceRefresh = false;
                    LoggerFacade.getInstance().errorTagged("XMaprouter", "force refresh heatinfo");
                    sendRefreshMessage();
                } else {
                    if (optimizeHotmap) {
                        sendRefreshMessage();
                    } else {
                        CameraPosition position = didiMap.getCameraPosition();
                        if (position == null) {
                            LoggerFacade.getInstance().errorTagged("XMaprouter", "onMapStable cameraPosition is null");
                            return;
                        }

                        if (fenceManager != null && fenceManager.hasFence() && !userMoved) {
                            LoggerFacade.getInstance().errorTagged("XMaprouter", "onMapStable has fence and return");
                            return;
                        }
                        LatLng endPointTmp = position.target;
                        LoggerFacade.getInstance().infoTagged("XMaprouter", "onMapStable try go refresh");
                        int mapRadius = getMapRadius();
                        // refresh once the visible area leaves the area of the last request
                        if (GeoUtils.distance(endPointTmp, heatCenter) + mapRadius
                                > Math.min(heatRequest.distance, heatConfig.maxDistance)) {
                            // Example: the camera is 1500 m from heatCenter and the view radius is
                            // 2642 m, so 4142 is greater than min(3000 requested, 5000 config max)
                            // = 3000 and a refresh is sent.
                            sendRefreshMessage();
                        }
                    }
                }
            }
        });

        // sendRefreshMessage removes queued refreshes first, so calling it on every map rebuild
        // does not start a second polling loop.
        extendMarkerManager = new ExtendMarkerManager(getContext(), contextProvider);
        sendRefreshMessage();
    }

    /**
     * Resolves the city id and name by reverse-geocoding the given point. Calls made while a
     * lookup is in flight, without a context or with a null point are dropped without a retry;
     * locationListener calls this only on the first fix, unless onSugResult re-arms it.
     */
    private void requestCurrentCityId(LatLng latLng) {
        if (requestingCityId || getContext() == null) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "isRequestingCurrentCityId=" + requestingCityId);
            return;
        }
        if (latLng == null) {
            return;
        }
        requestingCityId = true;

        ReverseGeoParam param = LocationParams.getInstance().buildReverseGeoParam(latLng, latLng);
        LoggerFacade.getInstance().infoTagged("XMaprouter", "requestCurrentCityId:" + param);

        PoiBaseApiFactory.getPoiApi(getContext()).reverseGeo(param, new ResultCallback<ReverseGeoResult>() {

            @Override
            public void onSuccess(ReverseGeoResult rpcResult) {
                // The flag is cleared on every outcome so that a later lookup can run; only the
                // first reverse-geocode hit is used.
                requestingCityId = false;
                if (rpcResult == null || rpcResult.rego_result == null
                    || rpcResult.rego_result.size() == 0) {
                    LoggerFacade.getInstance()
                                 .errorTagged("XMaprouter", "requestCurrentCityId onSuccess but empty, reverseGeoResult:"
                                                  + rpcResult);
                    return;
                }
                RpcPoi poi = rpcResult.rego_result.get(0);
                if (poi != null && poi.base_info != null) {
                    cityId = String.valueOf(poi.base_info.city_id);
                    cityName = poi.base_info.city_name;

                    // The cache is written only when both the id and the name are non-empty.
                    if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && getContext() != null) {
                        LocationCache.getInstance(getContext()).saveCityId(cityId);
                        LocationCache.getInstance(getContext()).saveCityName(cityName);
                    }
                    LoggerFacade.getInstance()
                                 .infoTagged("XMaprouter", "requestCurrentCityId onSuccess, cityId:" + cityId + ", city_name:" + cityName);
                } else {
                    LoggerFacade.getInstance().errorTagged("XMaprouter",
                                        "requestCurrentCityId onSuccess not empty, but first index is null");
                }
            }

            @Override
            public void onFail(IOException e) {
                requestingCityId = false;
                LoggerFacade.getInstance().errorTagged("XMaprouter", "requestCurrentCityId onFail e:" + e.getMessage());
            }
        });
    }

    /**
     * The only message type the handler acts on; it is sent immediately, after 2 s, or after
     * refreshInterval seconds.
     */
    private static final int MSG_REFRESH_HEAT_INFO = 101;

    /**
     * Collapses queued refreshes into one immediate refresh; the handler reschedules from there
     * unless paused.
     */
    private void sendRefreshMessage() {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "sendRefreshMessage");
        handler.removeMessages(MSG_REFRESH_HEAT_INFO);
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_HEAT_INFO;
        handler.sendMessage(msg);
    }

    /**
     * Builds and sends one heat request; without a dmaster listener or a ready map nothing is sent
     * and the previous heatRequest stays. The request carries the user's position (left unset when
     * unknown), the camera's zoom and center, and a radius from getMapRadius. With the scale-fix
     * toggle the radius is multiplied by the experiment's scale, so 2642 m times 1.5 gives 3963 m
     * after truncation. heatRequest is replaced before the answer arrives, so onMapStable and the
     * draw step see the newest request.
     */
    private void requestHeatInfo() {
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
        LoggerFacade.getInstance().infoTagged("XMaprouter", "requestHeatInfo mDmasterListener=" + dmasterListener);
        if (dmasterListener == null || !isValidEnv()) {
            return;
        }
        heatRequest = new HeatRequest();
        if (currentLocation != null) {
            heatRequest.latitude = currentLocation.latitude;
            heatRequest.longitude = currentLocation.longitude;
        }

        if (isScaleFixEnabled()) {
            float scale = getScaleFromApollo();
            heatRequest.distance = (int) (getMapRadius() * scale);
            LoggerFacade.getInstance().infoTagged("XMaprouter", "v2 distance =" + heatRequest.distance + "scaleFromApollo=" + scale);
        } else {
            heatRequest.distance = getMapRadius();
            LoggerFacade.getInstance().infoTagged("XMaprouter", "v1 distance =" + heatRequest.distance);
        }
        CameraPosition position = didiMap.getCameraPosition();
        if (position != null) {
            heatRequest.zoom = position.zoom;
            heatRequest.centerLatitude = position.target.latitude;
            heatRequest.centerLongitude = position.target.longitude;
        }

        LoggerFacade.getInstance().infoTagged("XMaprouter", "real go requestHeatInfo");
        dmasterListener.requestHeatInfo(heatRequest, heatCallback);
    }

    private LatLng targetLatLng;


    /**
     * Plain target: shows the pin and clears the marker and heat selections.
     */
    private void showTarget(LatLng latLng) {
        showTargetMarker(latLng, false, false);
    }

    /**
     * Records the target before any check, so a map rebuilt by restoreMapView can replay it with
     * the same flags. A null point hides the pin and clears marker and heat selections. fromSearch
     * comes from a heat-data marker tap and keeps the MarkerManager selection; fromFence comes
     * from a heat-marker tap and keeps the HeatMarkerManager selection; either one hides the
     * generic pin. Fence and route selections are always cleared.
     */
    private void showTargetMarker(LatLng latLng, boolean fromSearch, boolean fromFence) {
        this.targetLatLng = latLng;
        this.targetFromSearch = fromSearch;
        this.targetFromFence = fromFence;
        if (!isValidEnv()) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "showTargetMarker error ");
            return;
        }
        if (mapHelper == null) {
            return;
        }
        if (latLng == null) {
            mapHelper.hideTargetMarker();
            if (markerManager != null) {
                markerManager.clearSelection();
            }
            if (heatMarkerManager != null) {
                heatMarkerManager.clearSelection();
            }
        } else {
            if (!fromSearch && !fromFence) {
                mapHelper.showTargetMarker(latLng, 2131231905);
            } else {
                mapHelper.hideTargetMarker();
            }
            if (!fromSearch && markerManager != null) {
                markerManager.clearSelection();
            }
            if (!fromFence && heatMarkerManager != null) {
                heatMarkerManager.clearSelection();
            }
        }
        if (fenceManager != null) {
            fenceManager.clearSelection();
        }
        if (routeManager != null) {
            routeManager.clearSelection();
        }
    }

    /**
     * Lazily creates the JSON parser and the config used by handleDmasterResult and the bitmap
     * step.
     */
    private void initDefaults() {
        if (gson == null) {
            gson = new Gson();
        }
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
    }

    /**
     * Applies one heat answer on the main thread. The answer is dropped unless errmsg equals
     * "success" ignoring case, and missing data clears everything. Each empty section clears only
     * its own overlay. The heat bitmap is built on the shared AsyncTask pool and drawn back
     * through the main handler, so the recommendation, fence and marker overlays below update
     * before the heat layer does.
     */
    private void handleDmasterResult(final String result) {
        if (TextUtils.isEmpty(result)) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "handleDmasterResult result is null");
            return;
        }
        if (!isValidEnv()) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "hadleDmasterResult MapView or DidiMap is null");
            return;
        }
        initDefaults();

        final HeatInfoResult heatInfoResult = gson.fromJson(result, HeatInfoResult.class);
        if (heatInfoResult == null) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "hadleDmasterResult heatInfoResult is null");
            return;
        }
        if (!"success".equalsIgnoreCase(heatInfoResult.errmsg)) {
            LoggerFacade.getInstance().errorTagged("XMaprouter",
                                "heatInfoResult.errmsg = " + heatInfoResult.errmsg + "heatInfoResult.errorno="
                                                + heatInfoResult.errno);
            return;
        }
        if (heatInfoResult.data == null) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "heatInfoResult.data is null");
            clearHeatInfo(true);
            return;
        }

        HeatInfoResult.processHeatCellInfo(heatInfoResult);

        if (heatInfoResult.data.queueHeatList == null || heatInfoResult.data.queueHeatList.size() == 0) {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "heatInfoResult have no area info");
            // With the scale-fix toggle only the heat layer marker is removed; otherwise
            // clearHeatInfo(false) also resets heatCenter, heatRequest and labels, so the next
            // settled camera refreshes at once.
            if (isScaleFixEnabled()) {
                if (heatMarker != null) {
                    heatMarker.remove();
                    heatMarker = null;
                }
            } else {
                clearHeatInfo(false);
            }
        }
        if (heatInfoResult.data.mapRecommend == null || heatInfoResult.data.mapRecommend.size() == 0) {
            if (recommendHelper != null) {
                recommendHelper.clear();
            }
        }
        if (heatInfoResult.data.mapRecommendFence == null || heatInfoResult.data.mapRecommendFence.size() == 0) {
            if (fenceManager != null) {
                fenceManager.clear();
            }
        }
        if (heatInfoResult.data.mMarkerPoints == null || heatInfoResult.data.mMarkerPoints.size() == 0) {
            targetFromSearch = false;
            if (markerManager != null) {
                markerManager.clear();
            }
        }
        LoggerFacade.getInstance().infoTagged("XMaprouter", "try draw heat info");
        if (labelLayer != null) {
            labelLayer.showLabels(this, heatInfoResult.data.mLabels);
        }
        // The pool thread only builds the bitmap from the heat cells with the configured radius;
        // every map call happens in the runnable posted to the main handler.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final HeatBitmapGenerator.HeatBitmap heatBitmap =
                        HeatBitmapGenerator.generate(getContext(),
                                              heatInfoResult.data.queueHeatList,
                                              heatConfig.heatRadius);

                final Bitmap bitmapFromHeatData = heatBitmap != null ? heatBitmap.bitmap : null;
                if (bitmapFromHeatData == null) {
                    LoggerFacade.getInstance().infoTagged("XMaprouter", "gen bitmap failed");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoggerFacade.getInstance().infoTagged("XMaprouter", "real draw heat info ");
                        // The map may have been trimmed or destroyed while the bitmap was being
                        // built, so validity is checked again on the main thread.
                        if (!isValidEnv()) {
                            LoggerFacade.getInstance().errorTagged("XMaprouter", "stop draw for current env invalid");
                            return;
                        }
                        // heatCenter is read from the current heatRequest at draw time; a zero
                        // latitude or longitude leaves the previous center in place.
                        if (isValidHeatRequest(heatRequest)) {
                            heatCenter = new LatLng(heatRequest.centerLatitude, heatRequest.centerLongitude);
                        }

                        if (bitmapFromHeatData != null && HeatBitmapGenerator.isValid(heatBitmap)) {
                            // A single heat marker is kept and its ground image is swapped in
                            // place; only the first draw adds it, at zIndex -101, below overlays
                            // that use higher z values.
                            if (heatMarker != null) {
                                LoggerFacade.getInstance()
                                             .infoTagged("XMaprouter", "mHeatMarker!=null bitmapFromHeatData.bounds=" + heatBitmap.bounds.northeast + " ," + heatBitmap.bounds.southwest);
                                heatMarker.setInfoWindowEnable(false);
                                heatMarker.setGroundIcon(heatBitmap.bounds, BitmapDescriptorFactory.fromBitmap(bitmapFromHeatData, false));
                            } else {
                                LatLng latLng = new LatLng(heatBitmap.center.latitude, heatBitmap.center.longitude);
                                MarkerOptions options = new MarkerOptions(latLng);
                                LoggerFacade.getInstance()
                                             .infoTagged("XMaprouter", "bitmapFromHeatData.bounds=" + heatBitmap.bounds.northeast + " ," + heatBitmap.bounds.southwest + "latLng=" + latLng);
                                options.infoWindowEnable(true).groundBounds(heatBitmap.bounds)
                                       .icon(BitmapDescriptorFactory.fromBitmap(bitmapFromHeatData, false)).zIndex(-101);
                                heatMarker = didiMap.addMarker(options);
                            }
                        } else {
                            LoggerFacade.getInstance().errorTagged("XMaprouter", "empty rsBlurBitmap or isValid");
                        }
                    }
                });

            }
        });
        if (recommendHelper == null) {
            recommendHelper = new RecommendManager(getContext(), contextProvider);
        }
        // Recommendations are replaced on every answer, possibly with an empty list. A tap reports
        // the name with integer 1, leaves navi mode, centers the point and shows the plain target
        // pin.
        recommendHelper.setRecommends(heatInfoResult.data.mapRecommend, new RecommendOverlay.RecommendCallback() {
            @Override
            public void onRecommendClick(LatLng latLng, String name) {
                if (poiSelectListener != null) {
                    if (fenceManager != null) {
                        FenceManager.Fence fenceItem = fenceManager.findFence(latLng);
                        if (fenceItem != null) {
                            poiSelectListener.onFencePoiSelected(name, "", latLng, fenceItem.getFenceType(), fenceItem.getFenceId(), 1, "");
                        } else {
                            poiSelectListener.onPoiSelected(name, "", latLng, 1, "");
                        }
                    } else {
                        poiSelectListener.onPoiSelected(name, "", latLng, 1, "");
                    }
                }
                mapHelper.changeCarLocatorNaviMode(false);
                moveCamera(latLng, false);
                showTarget(latLng);
            }
        });

        if (fenceManager == null) {
            fenceManager = new FenceManager(getContext(), contextProvider);
        }

        // Fences are replaced the same way. A tap marks the fence selected, recolors its polygon
        // from resources, reports its center with integer 2, clears the pin, marker and heat
        // selections, and logs the click.
        fenceManager.setFences(heatInfoResult.data.mapRecommendFence, new FenceManager.FenceCallback() {
            @Override
            public void onFenceClick(FenceManager.Fence fence) {
                if (poiSelectListener != null) {
                    if (fence != null) {
                        fenceManager.clearSelection();
                        fenceManager.select(fence);
                        fence.setStyle(fence.getStyle().toSelected());
                        fence.getPolygonOptions().fillColor(getContext().getResources().getColor(2131100809));
                        fence.getPolygonOptions().strokeColor(getContext().getResources().getColor(2131100811));
                        poiSelectListener.onFencePoiSelected("", "", fence.getCenter(), fence.getFenceType(), fence.getFenceId(), 2, "");
                        if (mapHelper != null) {
                            mapHelper.hideTargetMarker();
                        }
                        if (markerManager != null) {
                            markerManager.clearSelection();
                        }
                        if (heatMarkerManager != null) {
                            heatMarkerManager.clearSelection();
                        }
                        TrackLogger.trackFenceClick(fence.getFenceId(), fence.getFenceType());
                    }
                }
            }
        });
        // Auto-fit to a red-packet fence happens only when no target is set and userMoved is
        // false, so refreshes leave the camera alone after a target is chosen or the user pans,
        // until zoomBack clears userMoved.
        if (fenceManager != null && targetLatLng == null && fenceManager.hasRedPacket() && !userMoved) {
            fenceManager.zoomToBestView(currentLocation, didiMap);
        }

        LoggerFacade.getInstance().infoTagged("XMaprouter", "mIsTrafficEnabled = " + trafficEnabled);
        // Heat-data markers are drawn only while traffic is off; with traffic on, existing markers
        // are touched here only if the list was empty above.
        if (!trafficEnabled) {
            if (markerManager == null) {
                markerManager = new MarkerManager(getContext(), contextProvider);
            }
            markerManager.setMarkers(heatInfoResult.data.mMarkerPoints, new MarkerManager.MarkerCallback() {

                // A marker tap selects the marker, logs it, reports its address and id with the
                // fence lookup, centers it, and shows it as a search target so its selection
                // survives showTargetMarker.
                @Override
                public void onMarkerClick(MarkerManager.MarkerItem markerItem) {
                    if (markerManager != null) {
                        markerManager.select(markerItem);
                    }
                    TrackLogger.trackMarkerClick(markerItem.markerId);
                    LatLng latLng = markerItem.marker.getPosition();
                    if (poiSelectListener != null) {
                        if (fenceManager != null) {
                            FenceManager.Fence fenceItem = fenceManager.findFence(latLng);
                            if (fenceItem != null) {
                                poiSelectListener.onFencePoiSelected("", markerItem.address, latLng, fenceItem.getFenceType(), fenceItem.getFenceId(), 0, markerItem.markerId);
                            } else {
                                poiSelectListener.onPoiSelected("", markerItem.address, latLng, 0, markerItem.markerId);
                            }
                        } else {
                            poiSelectListener.onPoiSelected("", "", latLng, 0, markerItem.markerId);
                        }
                    }
                    mapHelper.changeCarLocatorNaviMode(false);
                    moveCamera(latLng, false);
                    showTargetMarker(latLng, true, false);
                }
            }, handler);
        }
    }


    /**
     * Every fix updates currentLocation and the cache, even while the map is trimmed, so a rebuilt
     * map starts from the newest fix; locator updates need a ready map.
     */
    private final DIDILocationListener locationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation didiLocation) {
            if (didiLocation == null) {
                LoggerFacade.getInstance().errorTagged("XMaprouter", "onLocationChanged didiLocation is null");
                return;
            }
            currentLocation = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
            LocationCache.getInstance(getContext()).saveLocation(currentLocation);
            if (!isValidEnv()) {
                LoggerFacade.getInstance().errorTagged("XMaprouter", "onLocationChanged return for is not valid env");
                return;
            }
            if (mapHelper != null) {
                mapHelper.prepareLocator();
                if (mapHelper != null) {
                    float llBearing = didiLocation.getBearing();
                    // compassBearing stays -1000 until the first compass reading, so the
                    // location's own bearing is kept when no reading exists.
                    if (didiLocation.getSpeed() == 0 && compassBearing != -1000) {// 使用发指北针方向
                        llBearing = compassBearing;
                    }
                    mapHelper.updateLocation(currentLocation, llBearing);
                }
            }
            // Only the first fix without a city id starts a lookup; a failed lookup is not retried
            // unless onSugResult re-arms firstLocation.
            if (TextUtils.isEmpty(cityId) && firstLocation) { // get cityId
                firstLocation = false;
                requestCurrentCityId(currentLocation);
            }
        }

        @Override
        public void onLocationError(int type, ErrInfo extra) {

        }

        @Override
        public void onStatusUpdate(String name, int status, String message) {

        }
    };

    /**
     * Latest compass angle, -1000 until a reading arrives; updated only while the listener is
     * registered between onResume and onPause.
     */
    private float compassBearing = -1000;

    private final CompassListener compassListener = new CompassListener() {
        @Override
        public void onCompassChanged(float fSensorAngle, float fSensorMisAngle, float fRotateAngle) {
            compassBearing = fSensorAngle;
        }
    };

    /**
     * Moves the answer onto the main thread when needed, so handleDmasterResult and the overlay
     * managers only run there.
     */
    private final XMaprouterCallbacks.HeatCallback heatCallback = new XMaprouterCallbacks.HeatCallback() {
        @Override
        public void onResult(final String result) {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "onDmasterResult result v2");
            if (ZoomUtils.isMainThread()) {
                handleDmasterResult(result);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDmasterResult(result);
                    }
                });
            }
        }
    };

    /**
     * Main-looper handler that runs the refresh loop and the posted heat draws. With
     * refreshInterval 30 the next refresh is scheduled 30000 ms later. requestHeatInfo runs before
     * the paused check, so a refresh that arrives while paused still sends one request but
     * schedules none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_HEAT_INFO:
                    requestHeatInfo();
                    if (paused) {
                        LoggerFacade.getInstance().errorTagged("XMaprouter", "MSG_REFRESH_HEAT_INFO stop for isPaused");
                        return;
                    }
                    Message refreshMsg = Message.obtain();
                    refreshMsg.what = MSG_REFRESH_HEAT_INFO;
                    handler.sendMessageDelayed(refreshMsg, heatConfig.refreshInterval * 1000L);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Both the view and the map must exist; both are null between trimMapView and the next
     * map-ready callback, and mapView is null after onDestroy.
     */
    private boolean isValidEnv() {
        return didiMap != null && mapView != null;
    }

    /**
     * A zero latitude or longitude counts as unset, so such a request never moves heatCenter.
     */
    private boolean isValidHeatRequest(HeatRequest request) {
        if (request == null) {
            return false;
        }
        if (request.centerLatitude == 0 || request.centerLongitude == 0) {
            return false;
        }
        return true;
    }

    /**
     * Removes the heat layer marker and labels and forgets the last request and center, which
     * makes the next onMapStable refresh. With clearOther, recommendations, fences, routes,
     * markers and heat markers are cleared too, and fences and routes are also released.
     */
    private void clearHeatInfo(boolean clearOther) {
        LoggerFacade.getInstance().infoTagged("XMaprouter", "clearHeatInfo");
        if (heatMarker != null) {
            heatMarker.remove();
            heatMarker = null;
        }
        heatCenter = null;
        heatRequest = null;
        if (labelLayer != null) {
            labelLayer.clearLabels(this);
        }
        if (clearOther) {
            if (recommendHelper != null) {
                recommendHelper.clear();
            }
            if (fenceManager != null) {
                fenceManager.release();
                fenceManager.clear();
            }
            if (routeManager != null) {
                routeManager.release();
                routeManager.clear();
            }
            if (markerManager != null) {
                markerManager.clear();
            }
            if (heatMarkerManager != null) {
                heatMarkerManager.clear();
                LoggerFacade.getInstance().infoTagged("XMaprouter", "clearHeatInfo");
            }
        }
    }

    /**
     * Renders a text label into a bitmap marker at the coordinate. The TextView is measured
     * unconstrained and laid out at its measured size so it has real dimensions before being
     * drawn. Returns null for a missing or zero coordinate, a failed bitmap, a map that is not
     * ready, or an error while adding; the marker is not kept by this view, so clearHeatInfo does
     * not remove it.
     */
    public Marker addDynamicPriceMarker(int fenceType, String content, HeatInfoResult.DynamicPriceLabel.Coord coord) {
        if (coord == null || coord.latitude == 0 || coord.longitude == 0) {
            return null;
        }
        TextView textview = new TextView(getContext());
        textview.setBackgroundResource(2131232802);
        textview.setText(content);
        // Only left and right use markerPadding; top and bottom reuse this view's own padding.
        textview.setPadding(markerPadding, getPaddingTop(), markerPadding, getPaddingBottom());
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(getResources().getColor(android.R.color.white));
        textview.setTextSize(12);

        textview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textview.layout(0, 0, textview.getMeasuredWidth(), textview.getMeasuredHeight());

        Bitmap bitmap = ViewBitmapUtils.fromView(textview);
        if (bitmap == null) {
            return null;
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap, false);

        Marker marker = null;
        if (didiMap != null && mapView != null) {
            try {
                MarkerOptions options = new MarkerOptions(new LatLng(coord.latitude, coord.longitude))
                        .icon(descriptor)
                        .anchor(0.5f, 0.5f)
                        .clickable(false)
                        .zIndex(10);
                marker = didiMap.addMarker(options);
                marker.setClickable(false);
                marker.setOnClickListener(null);
            } catch (Exception ex) {
                LoggerFacade.getInstance().errorTagged("XMaprouter", "addDynamicPriceMarker error " + ex);
            }
        }
        return marker;
    }


    /**
     * For a search result with a location: show the plain pin, force the next settled camera to
     * refresh, animate there at mapZoom and leave navi mode. If the city is still unknown, the
     * next location fix retries the lookup. The address page is opened even when latLng is null.
     */
    @Override
    public void onSugResult(LatLng latLng, RpcPoi rpcPoi) {
        NavLog.log("XMaprouter", "onSugResult latLng=" + latLng);
        if (latLng != null) {
            showTarget(latLng);
            forceRefresh = true;
            moveCamera(latLng, true);
            mapHelper.changeCarLocatorNaviMode(false);
        }
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            firstLocation = true;
        }
        openAddressPage(rpcPoi);
    }

    /**
     * Records the chosen POI through the POI SDK with the fixed request settings below; nothing
     * happens without base info or a context.
     */
    private void openAddressPage(RpcPoi rpcPoi) {
        if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty() || getContext() == null) {
            return;
        }

        PoiBaseApi addressState = PoiBaseApiFactory.getPoiApi(
                getContext(), false);

        AddressParam addressParam = new AddressParam();
        addressParam.getUserInfoCallback = new UserInfoCallback();
        addressParam.managerCallback = new SugAddressManagerCallback();

        addressParam.addressType = 2;
        addressParam.showSelectCity = true;
        addressParam.isDisplayTrafficReport = false;
        addressParam.lang = "zh-CN";
        addressParam.mapType = "dmap";
        addressParam.requester_type = RequestParams.getInstance().getRequesterType();
        addressParam.accKey = RequestParams.getInstance().getAccKey();
        addressParam.productid = RequestParams.getInstance().getProductId();

        addressParam.hideHomeCompany = true;

        // address info
        addressParam.currentAddress = LocationParams.getInstance().getCurrentAddress(getContext());
        addressParam.targetAddress = rpcPoi.base_info;

        if (rpcPoi.base_info != null) {
            // An empty coordinate type defaults to gcj02.
            if (TextUtils.isEmpty(rpcPoi.base_info.coordinate_type)) {
                addressParam.coordinate_type = "gcj02";
            } else {
                addressParam.coordinate_type = rpcPoi.base_info.coordinate_type;
            }
            addressParam.city_id = addressParam.targetAddress.city_id;
        }

        NavLog.log("XMaprouter", "getAddressParam currentAddress = " + addressParam.currentAddress);
        NavLog.log("XMaprouter", "getAddressParam targetAddress = " + addressParam.targetAddress);

        addressState.recordClickPoi(addressParam, rpcPoi.base_info, null);
    }

    /**
     * Pan only; navi mode is never turned on afterwards.
     */
    private boolean moveCamera(LatLng latLng, boolean isZoom) {
        return moveCameraFollow(latLng, isZoom, false);
    }
    /**
     * Animates the camera and reports whether an animation was started. isZoom sets zoom to
     * mapZoom and resets tilt and bearing to 0; otherwise only the center changes. needFollow
     * returns the locator to navi mode when the animation finishes, not when it is cancelled.
     * Invalid coordinates or no ready map return false.
     */
    private boolean moveCameraFollow(LatLng latLng, boolean isZoom, boolean needFollow) {
        LoggerFacade.getInstance()
                     .infoTagged("XMaprouter", "zoomBack:" + latLng + ", zoom:" + isZoom + " follow=" + needFollow);
        DidiMap.CancelableCallback callback = new DidiMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (mapHelper != null && needFollow) {
                    LoggerFacade.getInstance().infoTagged("XMaprouter", "requestMoveToCenter onFinish");
                    mapHelper.changeCarLocatorNaviMode(true);
                }
            }

            @Override
            public void onCancel() {
                LoggerFacade.getInstance().infoTagged("XMaprouter", "requestMoveToCenter onCancel");
            }
        };

        if (LocationUtils.isInvalid(latLng) || !isValidEnv()) {
            return false;
        }
        if (isZoom) {
            didiMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, mapZoom, 0, 0)), callback);
        } else {
            didiMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), callback);
        }
        return true;
    }

    /**
     * Radius of the visible map area derived from the screen diagonal, 6000 when it cannot be computed.
     *
     * @return
     */
    public int getMapRadius() {
        // Example: a 1080 by 1920 px view gives getScreenR() = sqrt(1080² + 1920²) / 2, about 1101
        // px; at 2.0 m per pixel at the center latitude this yields 1101 × 2.0 × 1.2 = 2642 m, the
        // 1.2 factor adding 20 %. A projection reporting 0 m per pixel also ends at 6000.
        if (mapView != null && didiMap != null) {
            if (mapHeight <= 0) {
                mapHeight = mapView.getHeight();
            }
            int maxDisDef = getScreenR();

            Projection didiMapProject = didiMap.getProjection();
            if (didiMapProject != null && didiMap.getCameraPosition() != null && didiMap.getCameraPosition().target != null) {
                double inch = didiMapProject.metersPerPixel(didiMap.getCameraPosition().target.latitude);
                if (inch > 0) {
                    return (int) (maxDisDef * inch * 1.2f);

                }
            } else {
                return 6000;
            }

        }

        return 6000;
    }

    /**
     * Half the view diagonal in pixels, cached in screenRadius. Before layout the height is 0, so
     * the previous value is returned, 0 at first, and getMapRadius then yields 0. It reads mapView
     * directly, so callers need a non-null mapView.
     */
    public int getScreenR() {
        if (mapHeight == 0) {
            mapHeight = mapView.getHeight();
        }
        if (mapHeight > 0) {
            screenRadius = (int) (Math.sqrt(mapView.getWidth() * mapView.getWidth()
                                            + mapHeight * mapHeight) / 2.0);
        }
        return screenRadius;
    }

    /**
     * Frees the map while stopped, after snapshotting the camera and locator mode. Overlays are
     * cleared while didiMap is still set, since the managers reach the map through
     * contextProvider; then the view and map are destroyed, the view removed and both fields
     * nulled, which keeps isValidEnv false until restoreMapView. An exception is logged and can
     * leave the fields set.
     */
    public void trimMapView() {
        if (!isValidEnv()) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "trimMem falied for invalid mem");
            return;
        }
        try {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "removeMapView");
            CameraPosition position = didiMap.getCameraPosition();
            if (position != null) {
                lastZoom = position.zoom;
                lastCenter = position.target;
            }
            if (didiMap instanceof DidiMapExt) {
                Locator mapLayer = didiMap.getLocator();
                if (mapLayer != null) {
                    // mapType is refreshed only for DidiMapExt maps; otherwise the last value,
                    // initially 2, is kept.
                    mapType = mapLayer.getMode();
                }
            }

            clearHeatInfo(true);
            if (extendMarkerManager != null) {
                extendMarkerManager.clear();
            }
            mapView.onDestroy();
            didiMap.onDestroy();
            removeView(mapView);
            didiMap = null;
            mapView = null;
        } catch (Exception e) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "trim failed for e=" + e);
        }
    }

    /**
     * Rebuilds a trimmed map and does nothing while either field is set, so calling it from every
     * onStart is harmless. The new view is created without the MapOptions used at first creation.
     */
    public void restoreMapView() {
        if (mapView == null && didiMap == null && getContext() != null) {
            LoggerFacade.getInstance().infoTagged("XMaprouter", "restoreMapView");
            mapView = new MapView(getContext());
            NavTrace.markMapViewCreated();
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(DidiMap mapInstance) {
                    if (destroyed) return;
                    LoggerFacade.getInstance().infoTagged("XMaprouter", "onMapReady didiMap:" + mapInstance);
                    mapHelper = new MapHelper(getContext(), mapInstance);
                    didiMap = mapInstance;
                    mapInstance.setMyLocationEnabled(true);
                    // initMapSettings centers on currentLocation and starts refreshing; the saved
                    // target is then replayed with its manager selection, and finally the camera
                    // jumps to the saved center and zoom, overriding the earlier move. Navi mode
                    // returns only if the saved locator mode was 2.
                    initMapSettings();
                    if (targetLatLng != null) {
                        showTargetMarker(targetLatLng, targetFromSearch, targetFromFence);

                        if (markerManager != null && targetFromSearch) {
                            markerManager.restoreSelection();
                        }
                        if (heatMarkerManager != null && targetFromFence) {
                            heatMarkerManager.restoreSelection();
                        }
                    }

                    LatLng curLatLng = lastCenter == null ? currentLocation : lastCenter;
                    if (curLatLng == null) {
                        // With no saved center and no fix, the default location is used and also
                        // stored as currentLocation.
                        curLatLng = currentLocation = GeoUtils.getDefaultLocation();
                    }
                    didiMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(curLatLng, lastZoom, 0, 0)));
                    mapHelper.changeCarLocatorNaviMode(mapType == 2);
                }

            });

            addView(mapView);
        }
    }

    /**
     * Same toggle that getScaleFromApollo reads; when it is on, requests scale their radius and an
     * empty heat list removes only the heat layer marker.
     */
    private boolean isScaleFixEnabled() {
        IToggle apolloToggle = Apollo.getToggle("xmap_hotmap_fix_request_data");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.allow();
    }

    /**
     * Reads the experiment's "scale" parameter; 1.0 when the toggle is missing or off, the
     * experiment is missing, or reading throws.
     */
    private float getScaleFromApollo() {
        try {
            IToggle apolloToggle = Apollo.getToggle("xmap_hotmap_fix_request_data");
            if (apolloToggle != null && apolloToggle.allow()) {
                IExperiment exp = apolloToggle.getExperiment();
                if (exp != null) {
                    return exp.getParam("scale", 1.0f);
                }
            }
        } catch (Exception e) {
            LoggerFacade.getInstance().errorTagged("XMaprouter", "can not get apollo xheat info for " + e);
        }
        return 1.0f;
    }

    /**
     * Scales relative to density 3: at density 3 the bitmap is returned unchanged; at density 2
     * the factor is 0.667, so a 96 px icon becomes 64 px.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        float dpscale = getContext().getResources().getDisplayMetrics().density / 3;
        if (dpscale != 1.0f) {
            return BitmapUtil.scaleBitmap(bitmap, bitmap.getWidth() * dpscale, bitmap.getHeight() * dpscale, ImageView.ScaleType.CENTER_CROP, true);
        } else {
            return bitmap;
        }
    }
}
