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
import com.didi.map.outer.map.c;
import com.didi.map.outer.map.e;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.n;
import com.didi.map.outer.model.o;
import com.didi.map.outer.model.q;
import com.didi.map.outer.model.t;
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
import com.didi.nav.sdk.common.f.l;
import com.didi.nav.sdk.common.f.m;
import com.didi.sdk.foundation.logger.a_2;
import com.didichuxing.apollo.sdk.i;
import com.didichuxing.apollo.sdk.k;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.h;
import com.google.gson.Gson;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.j;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.util.List;

public class XMaprouterView extends FrameLayout implements XMaprouterContract.ViewCallback {
    /**
     * 7 dp in pixels from the system display metrics. For example, density 3 gives 21 px.
     */
    public static final int markerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, Resources.getSystem().getDisplayMetrics());

    private c didiMap;
    private FenceManager fenceManager;
    private String cityId;
    private String cityName;
    private boolean requestingCityId;
    private boolean userMoved;
    private boolean trafficEnabled = false;
    private boolean forceRefresh = false;
    private boolean firstLocation = true;

    private MapView mapView;
    private MarkerManager markerManager;
    private RouteManager routeManager;
    private ExtendMarkerManager extendMarkerManager;
    private MapHelper mapHelper;
    private int mapZoom = 7;
    private int mapHeight;
    private int screenRadius;
    private float lastZoom;
    private LatLng lastCenter;
    private int mapType = 2;
    protected LabelLayer labelLayer;
    private boolean destroyed;
    private LatLng currentLocation;
    private boolean targetFromSearch;
    private boolean targetFromFence;

    private Gson gson;
    private HeatRequest heatRequest;
    private LatLng heatCenter;
    private HeatConfig heatConfig;
    private o heatMarker;

    private XMaprouterCallbacks.DmasterListener dmasterListener;
    private XMaprouterCallbacks.PoiSelectListener poiSelectListener;
    private RecommendManager recommendHelper;
    private HeatMarkerManager heatMarkerManager;

    private boolean paused;
    private XMaprouterContract.Presenter presenter;
    private boolean optimizeHotmap = false;

    /**
     * Returns whatever didiMap holds at call time. Managers therefore see null after trimMapView
     * and the new map after restoreMapView.
     */
    private final OverlayManager.MapProvider contextProvider = new OverlayManager.MapProvider() {
        @Override
        public c getMap() {
            return didiMap;
        }
    };

    public XMaprouterContract.Presenter getPresenter() {
        return presenter;
    }

    public XMaprouterView(Context context) {
        this(context, null);
    }

    public XMaprouterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMaprouterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView(context);
    }

    /**
     * Reporting horizontal scrollability in both directions lets a parent that checks its children
     * before intercepting horizontal drags leave them to the map.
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
     * When the camera already sits at the current center and zoom, moving would change nothing, so
     * the resource message is shown and follow mode is switched on. userMoved is reset in both
     * cases.
     */
    @Override
    public void zoomBack(boolean preLoad) {
        a_2.b().b("XMaprouter", "zoomBack zoom=" + preLoad);
        if (!isValidEnv()) {
            a_2.b().d("XMaprouter", "zoomBack return for isValidEnv false ");
            return;
        }

        boolean mapZoomSame = false;
        boolean isSameCenter = false;

        LatLng curCenter = getCurrentCenter();
        if (curCenter != null && didiMap != null) {
            CameraPosition position = didiMap.b();
            if (position != null) {
                mapZoomSame = position.b == mapZoom;

                if (position.a != null && position.a.equals(curCenter)) {
                    if (getContext() != null) {
                        a_2.b().d("XMaprouter", "no zoomback for point too nearly");
                        isSameCenter = true;
                    }
                }
            }
        }
        if (isSameCenter && mapZoomSame) {
            m.a(getContext(), 2131757107);
            if (mapHelper != null) {
                mapHelper.changeCarLocatorNaviMode(true);
            }
        } else {
            zoomToBestView(preLoad);
        }
        userMoved = false;
    }

    /**
     * With red-packet fences, the view zooms only after the user has dragged. Otherwise extended
     * markers get first try, then the default follow move. forceRefresh makes the next onMapStable
     * refresh, and a backup refresh fires after 2 s.
     */
    private void zoomToBestView(boolean preload) {
        LatLng curCenter = getCurrentCenter();
        if (fenceManager != null && fenceManager.hasRedPacket()) {
            if (userMoved) {
                a_2.b().b("XMaprouter", "zoomToBestView redpacket");
                fenceManager.zoomToBestView(currentLocation, didiMap);
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH_HEAT_INFO;
                handler.sendMessageDelayed(msg, 2000);
            }
        } else {
            boolean isZoomSuccess = false;
            if (extendMarkerManager != null) {
                isZoomSuccess = extendMarkerManager.zoomToBestView(curCenter, didiMap);
                a_2.b().b("XMaprouter", "zoomToBestView extend marker isZoomSuccess=" + isZoomSuccess);
            }
            if (!isZoomSuccess) {
                a_2.b().b("XMaprouter", "zoomToBestView default");
                moveCameraFollow(curCenter, preload, true);
            }
            forceRefresh = true;
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH_HEAT_INFO;
            handler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * Prefers the position held by the map's f() object and falls back to the last known device
     * location.
     */
    private LatLng getCurrentCenter() {
        if (didiMap != null && didiMap.f() != null) {
            return didiMap.f().e();
        }
        return LocationUtils.getLastKnownLocation(getContext());
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        if (didiMap != null) {
            didiMap.g(trafficEnabled);
        }
    }

    @Override
    public void clearTarget() {
        showTarget(null);
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public void refreshHeat() {
        sendRefreshMessage();
    }

    @Override
    public void showHeatMarker(RouteItem routeItem) {
        if (heatMarkerManager != null && routeItem != null) {
            heatMarkerManager.showItem(routeItem);
        }
    }

    @Override
    public void showRouteMarker(RouteItem routeItem) {
        if (routeManager != null && routeItem != null) {
            routeManager.showItem(routeItem);
        }
    }

    /**
     * The manager is created even for empty input, so clear() in the else branch always has an
     * instance.
     */
    @Override
    public void drawHeatMarkers(List<RouteItem> markers) {
        if (heatMarkerManager == null) {
            heatMarkerManager = new HeatMarkerManager(getContext(), contextProvider);
        }
        if (isValidEnv() && !com.didi.common.map.b.a_2.a(markers)) {
            heatMarkerManager.setMarkers(markers, new HeatMarkerManager.HeatMarkerCallback() {
                @Override
                public void onHeatItemClick(HeatMarkerManager.HeatItem heatItem) {
                    if (heatItem != null && heatItem.marker != null) {
                        heatMarkerManager.select(heatItem);
                        LatLng latLng = heatItem.marker.m();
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
            a_2.b().b("XMaprouter", "isValidEnv is false or data is null, clear marker");
            heatMarkerManager.clear();
            a_2.b().b("XMaprouter", "drawMarker data is null");
        }
    }

    /**
     * The manager is created even for empty input, so clear() in the else branch always has an
     * instance.
     */
    @Override
    public void drawRoutes(List<RouteItem> routes) {
        if (routeManager == null) {
            routeManager = new RouteManager(getContext(), contextProvider);
        }
        if (isValidEnv() && !com.didi.common.map.b.a_2.a(routes)) {
            routeManager.setRoutes(routes, new RouteManager.RouteCallback() {
                @Override
                public void onRouteClick(RouteManager.RouteOverlay overlay) {
                    if (poiSelectListener != null && overlay != null) {
                        // Clearing before selecting leaves exactly one route selected.
                        routeManager.clearSelection();
                        routeManager.select(overlay);
                        RouteStyle style = overlay.getStyleHelper();
                        if (style != null) {
                            overlay.setStyle(style.toSelected(overlay.getStyle()));
                        }
                        t options = overlay.getPolygonOptions();
                        RouteItem.Style dataStyle = overlay.getStyleData();
                        if (options != null && dataStyle != null) {
                            // Color.parseColor throws on a string it cannot parse.
                            options.b(Color.parseColor(dataStyle.fillColor));
                            options.a(Color.parseColor(dataStyle.strokeColor));
                            options.a((float) dataStyle.strokeWidth);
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
            a_2.b().b("XMaprouter", "isValidEnv is false or data is null, clear fence and marker");
            routeManager.clear();
        }
    }

    public void loadOptimizeConfig() {
        k optimizeConfig = com.didichuxing.apollo.sdk.a_2.a("kfdriver_hotmap_optimize_control");
        if (optimizeConfig != null) {
            optimizeHotmap = optimizeConfig.b();
        }
    }

    /**
     * mapView is null here after a trim, so restoreMapView builds a new one. Location updates are
     * registered at high frequency and removed again in onStop.
     */
    public void onStart() {
        a_2.b().b("XMaprouter", "onStart");
        if (mapView != null) {
            mapView.a();
        }
        restoreMapView();
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        DIDILocationUpdateOption locationUpdateOption = new DIDILocationUpdateOption();
        locationUpdateOption.a("xmaprouterview");
        locationUpdateOption.a(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);

        com.didichuxing.bigdata.dp.locsdk.g.a(context).a(locationListener, locationUpdateOption);
    }

    public void onResume() {
        a_2.b().b("XMaprouter", "onResume isPaused=" + paused);
        if (mapView != null) {
            mapView.d();
        }
        // Only a real pause restarts the refresh loop. This keeps repeated onResume calls from
        // firing extra requests.
        if (paused) {
            paused = false;
            sendRefreshMessage();
        }
        CompassManager.getInstance(getContext()).register(compassListener);
        if (isValidEnv()) {
            a_2.b().b("XMaprouter", "clearTrafficEventData");
            didiMap.A();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.e();
        }

        // Setting paused and removing pending messages stops the loop. A message already being
        // handled will not reschedule, because it checks paused.
        paused = true;
        a_2.b().b("XMaprouter", "onPause set isPaused true");
        handler.removeMessages(MSG_REFRESH_HEAT_INFO);

        CompassManager.getInstance(getContext()).unregister(compassListener);
    }

    public void onStop() {
        a_2.b().b("XMaprouter", "onStop");
        if (mapView != null) {
            mapView.b();
        }
        clearHeatInfo(true);
        // Hibernation applies only to a DidiMapExt and only when its toggle is on. Trimming is a
        // separate toggle and can run after it.
        if (isXmemHibernateEnabled() && didiMap != null && didiMap instanceof DidiMapExt) {
            a_2.b().b("XMaprouter", "onStop ==> hibernate");
            ((DidiMapExt) didiMap).U();
        }
        if (isXmemOptEnabled()) {
            trimMapView();
        }
        com.didichuxing.bigdata.dp.locsdk.g.a(this.getContext()).a(locationListener);
    }

    private boolean isXmemOptEnabled() {
        k apolloToggle = com.didichuxing.apollo.sdk.a_2.a("dmk_order_prepare_xmem_opt");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.b();
    }

    private boolean isXmemHibernateEnabled() {
        k apolloToggle = com.didichuxing.apollo.sdk.a_2.a("dmk_order_prepare_xmem_hibernate");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.b();
    }

    /**
     * Map listeners are unset so map events no longer reach this view. The last location is saved
     * and flushed so the next initMapSettings can start from the cache.
     */
    public void onDestroy() {
        a_2.b().b("XMaprouter", "onDestroy");
        if (extendMarkerManager != null) {
            extendMarkerManager.clear();
        }
        clearHeatInfo(true);
        if (didiMap != null) {
            didiMap.b((c.g) null);
            didiMap.a((c.c_2) null);
            didiMap.a((com.didi.map.core.b.c) null);
            didiMap.a((c.i) null);
            didiMap.a((n) null);
        }

        if (mapView != null) {
            mapView.c();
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

    private void initMapView(Context context) {
        e options = new e();
        options.d(false);
        mapView = new MapView(context, options);
        l.d();
        mapView.a(new OnMapReadyCallback() {

            @Override
            public void onMapReady(c mapInstance) {
                // The map can become ready after onDestroy. Nothing is set up on a destroyed view.
                if (destroyed) return;
                a_2.b().b("XMaprouter", "onMapReady didiMap:" + mapInstance);
                mapHelper = new MapHelper(getContext(), mapInstance);
                didiMap = mapInstance;
                mapInstance.m(true);
                initMapSettings();
            }

        });

        addView(mapView);
        presenter = PresenterFactory.create(this);
        a_2.b().b("XMaprouter", "init mMapView:" + mapView);
    }

    private void initMapSettings() {
        if (!isValidEnv()) {
            a_2.b().d("XMaprouter", "initMapSettings mMapView == null or mDidiMap == null");
            return;
        }
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
        // The heat config decides the starting zoom, which is also the zoom used by moveCamera
        // when zooming in.
        mapZoom = heatConfig.zoomLevel;
        labelLayer = new LabelLayer();
        didiMap.a(com.didi.map.outer.map.b_2.a(mapZoom));
        didiMap.g(trafficEnabled);
        com.didi.map.outer.map.g googleMapProject = didiMap.l();
        googleMapProject.f(false);
        googleMapProject.a(false);
        googleMapProject.e(false);
        googleMapProject.d(false);

        if (mapHelper != null) {
            mapHelper.setLocator(didiMap.f());
            Bitmap bitmap = scaleBitmap(com.didi.map.outer.model.b_2.a(2131231533).a(getContext()));
            didiMap.f().a(com.didi.map.outer.model.b_2.a(bitmap));
        }
        // The start position falls back from the last known location, to the cached one, to
        // GeoUtils' default. The locator is given the position only in the first two cases.
        currentLocation = LocationUtils.getLastKnownLocation(getContext());
        if (currentLocation == null) {
            LatLng latLng = LocationCache.getInstance(getContext()).getCachedLocation();
            if (latLng != null) {
                a_2.b().b("XMaprouter", "initMapSettings:usecache ok:" + latLng);
                currentLocation = latLng;
                if (mapHelper != null) {
                    mapHelper.setLocation(currentLocation);
                }
            } else {
                a_2.b().b("XMaprouter", "initMapSettings:usecache fail");
                currentLocation = GeoUtils.getDefaultLocation();
            }
        } else {
            a_2.b().b("XMaprouter", "initMapSettings:LastKnownLoc ok:" + currentLocation);
            if (mapHelper != null) {
                mapHelper.setLocation(currentLocation);
            }
        }
        if (mapHelper != null) {
            mapHelper.prepareLocator();
        }

        moveCamera(currentLocation, false);
        a_2.b().b("XMaprouter", "initMapSettings:mCurLatLng = " + currentLocation);
        didiMap.b(new c.g() {
            @Override
            public void a(LatLng latLng) {
                a_2.b().b("XMaprouter", "click map no poi");
                if (poiSelectListener != null) {
                    // The int passed to the listener marks the source. It is -1 when nothing was
                    // hit, 0 for map taps, long presses and markers, 1 for recommendations, and 2
                    // for fence clicks.
                    poiSelectListener.onPoiSelected("", "", null, -1, "");
                }
                showTarget(null);
            }
        });
        didiMap.a(new c.c_2() {
            @Override
            public void a(CameraPosition cameraPosition) {
                float zoom = cameraPosition.b;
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
        didiMap.a(new com.didi.map.core.b.c() {
            @Override
            public void a(com.didi.map.core.b.a_2 data) {
                // The point is stored in micro-degrees. For example, 39904200 / 1E6 = 39.9042.
                GeoPoint point = data.b();
                if (point != null) {
                    double latitude = (double) point.getLatitudeE6() / 1E6;
                    double longitude = (double) point.getLongitudeE6() / 1E6;
                    LatLng latLng = new LatLng(latitude, longitude);
                    a_2.b().b("XMaprouter", "click map poi：" + latLng);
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
                    a_2.b().b("XMaprouter", "click map poi：null");
                    if (poiSelectListener != null) {
                        poiSelectListener.onPoiSelected("", "", null, -1, "");
                        mapHelper.changeCarLocatorNaviMode(false);
                    }
                    showTarget(null);
                }
            }

            @Override
            public void a(com.didi.map.core.b.b_2 data) {
            }
        });

        didiMap.a(new c.i() {
            @Override
            public void a(LatLng latLng) {
                a_2.b().b("XMaprouter", "longclick map：" + latLng.latitude + ", " + latLng.longitude);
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

        // onDown marks the map as moved by the user. isDown makes a drag switch follow mode off
        // only once, on the first scroll after a touch.
        didiMap.a((n) new MapGestureListener() {
            private boolean isDown;

            @Override
            public boolean onDown(float x, float y) {
                userMoved = true;
                com.didi.nav.sdk.common.f.e.a("XMaprouter", "onDown");
                isDown = true;
                mapHelper.changeCarLocatorNaviMode(false);
                return super.onDown(x, y);
            }

            @Override
            public boolean onUp(float x, float y) {
                com.didi.nav.sdk.common.f.e.a("XMaprouter", "onUp");
                isDown = false;
                return super.onUp(x, y);
            }

            @Override
            public boolean onScroll(float x, float y) {
                com.didi.nav.sdk.common.f.e.a("XMaprouter", "onScroll");
                if (isDown && mapHelper != null) {
                    isDown = false;
                    mapHelper.changeCarLocatorNaviMode(false);
                    com.didi.nav.sdk.common.f.e.a("XMaprouter", "changeCarLocatorNaviMode false");
                }

                return super.onScroll(x, y);
            }

            // Refresh rules, in order. Nothing happens while paused. A refresh is sent when there
            // is no heat info yet. forceRefresh triggers a single refresh. With optimizeHotmap on,
            // every stable camera refreshes. Otherwise a refresh is sent only once the visible
            // area leaves the last requested area.
            @Override
            public void onMapStable() {
                super.onMapStable();
                a_2.b().b("XMaprouter", "onMapStable");
                if (paused) {
                    a_2.b().d("XMaprouter", "onMapStable stop for isPaused");
                    return;
                }
                if (heatConfig == null) {
                    heatConfig = HeatConfigProvider.getConfig();
                }
                if (heatCenter == null || heatRequest == null) {
                    a_2.b().d("XMaprouter", "onMapStable current no heat info go refresh");
                    sendRefreshMessage();
                } else if (forceRefresh) {
                    forceRefresh = false;
                    a_2.b().d("XMaprouter", "force refresh heatinfo");
                    sendRefreshMessage();
                } else {
                    if (optimizeHotmap) {
                        sendRefreshMessage();
                    } else {
                        CameraPosition position = didiMap.b();
                        if (position == null) {
                            a_2.b().d("XMaprouter", "onMapStable cameraPosition is null");
                            return;
                        }

                        // While fences are shown and the user has not dragged, camera moves come
                        // from the view's own fence zoom, so no refresh is sent.
                        if (fenceManager != null && fenceManager.hasFence() && !userMoved) {
                            a_2.b().d("XMaprouter", "onMapStable has fence and return");
                            return;
                        }
                        LatLng endPointTmp = position.a;
                        a_2.b().b("XMaprouter", "onMapStable try go refresh");
                        int mapRadius = getMapRadius();
                        // refresh once the visible area leaves the area of the last request
                        if (GeoUtils.distance(endPointTmp, heatCenter) + mapRadius
                                > Math.min(heatRequest.distance, heatConfig.maxDistance)) {
                            sendRefreshMessage();
                        }
                    }
                }
            }
        });

        extendMarkerManager = new ExtendMarkerManager(getContext(), contextProvider);
        sendRefreshMessage();
    }

    /**
     * requestingCityId lets only one lookup run at a time. It is cleared on both success and
     * failure, so a failed lookup can be retried.
     */
    private void requestCurrentCityId(LatLng latLng) {
        if (requestingCityId || getContext() == null) {
            a_2.b().d("XMaprouter", "isRequestingCurrentCityId=" + requestingCityId);
            return;
        }
        if (latLng == null) {
            return;
        }
        requestingCityId = true;

        ReverseGeoParam param = LocationParams.getInstance().buildReverseGeoParam(latLng, latLng);
        a_2.b().b("XMaprouter", "requestCurrentCityId:" + param);

        com.sdk.poibase.l.a(getContext()).a(param, new com.sdk.poibase.model.a_2<ReverseGeoResult>() {

            @Override
            public void a(ReverseGeoResult rpcResult) {
                requestingCityId = false;
                if (rpcResult == null || rpcResult.rego_result == null
                    || rpcResult.rego_result.size() == 0) {
                    a_2.b()
                                 .d("XMaprouter", "requestCurrentCityId onSuccess but empty, reverseGeoResult:"
                                                  + rpcResult);
                    return;
                }
                // Only the first reverse-geocode result is used. The city is cached only when both
                // its id and name are non-empty.
                RpcPoi poi = rpcResult.rego_result.get(0);
                if (poi != null && poi.base_info != null) {
                    cityId = String.valueOf(poi.base_info.city_id);
                    cityName = poi.base_info.city_name;

                    if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && getContext() != null) {
                        LocationCache.getInstance(getContext()).saveCityId(cityId);
                        LocationCache.getInstance(getContext()).saveCityName(cityName);
                    }
                    a_2.b()
                                 .b("XMaprouter", "requestCurrentCityId onSuccess, cityId:" + cityId + ", city_name:" + cityName);
                } else {
                    a_2.b().d("XMaprouter",
                                        "requestCurrentCityId onSuccess not empty, but first index is null");
                }
            }

            @Override
            public void a(IOException e) {
                requestingCityId = false;
                a_2.b().d("XMaprouter", "requestCurrentCityId onFail e:" + e.getMessage());
            }
        });
    }

    private static final int MSG_REFRESH_HEAT_INFO = 101;

    private void sendRefreshMessage() {
        a_2.b().b("XMaprouter", "sendRefreshMessage");
        // Dropping any pending refresh first means this immediate message replaces the running
        // loop rather than starting a second one alongside it.
        handler.removeMessages(MSG_REFRESH_HEAT_INFO);
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_HEAT_INFO;
        handler.sendMessage(msg);
    }

    private void requestHeatInfo() {
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
        a_2.b().b("XMaprouter", "requestHeatInfo mDmasterListener=" + dmasterListener);
        if (dmasterListener == null || !isValidEnv()) {
            return;
        }
        // A fresh request replaces the previous one each time. The position fields come from the
        // device location and the center fields from the camera, so the two can differ.
        heatRequest = new HeatRequest();
        if (currentLocation != null) {
            heatRequest.latitude = currentLocation.latitude;
            heatRequest.longitude = currentLocation.longitude;
        }

        // With the scale toggle on, the radius is multiplied by the remote "scale" value. For
        // example, 2642 * 1.5 = 3963. The value is then truncated to int.
        if (isScaleFixEnabled()) {
            float scale = getScaleFromApollo();
            heatRequest.distance = (int) (getMapRadius() * scale);
            a_2.b().b("XMaprouter", "v2 distance =" + heatRequest.distance + "scaleFromApollo=" + scale);
        } else {
            heatRequest.distance = getMapRadius();
            a_2.b().b("XMaprouter", "v1 distance =" + heatRequest.distance);
        }
        CameraPosition position = didiMap.b();
        if (position != null) {
            heatRequest.zoom = position.b;
            heatRequest.centerLatitude = position.a.latitude;
            heatRequest.centerLongitude = position.a.longitude;
        }

        a_2.b().b("XMaprouter", "real go requestHeatInfo");
        dmasterListener.requestHeatInfo(heatRequest, heatCallback);
    }

    private LatLng targetLatLng;


    /**
     * A null location hides the target pin and clears the marker and heat selections.
     */
    private void showTarget(LatLng latLng) {
        showTargetMarker(latLng, false, false);
    }

    /**
     * The target is stored before the mapHelper check so restoreMapView can replay it. Marker
     * clicks pass fromSearch and heat item clicks pass fromFence. In both cases the pin is hidden
     * and the selection for that source is kept.
     */
    private void showTargetMarker(LatLng latLng, boolean fromSearch, boolean fromFence) {
        if (!isValidEnv()) {
            a_2.b().d("XMaprouter", "showTargetMarker error ");
            return;
        }
        this.targetLatLng = latLng;
        this.targetFromSearch = fromSearch;
        this.targetFromFence = fromFence;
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

    private void initDefaults() {
        if (gson == null) {
            gson = new Gson();
        }
        if (heatConfig == null) {
            heatConfig = HeatConfigProvider.getConfig();
        }
    }

    private void handleDmasterResult(final String result) {
        if (TextUtils.isEmpty(result)) {
            a_2.b().d("XMaprouter", "handleDmasterResult result is null");
            return;
        }
        if (!isValidEnv()) {
            a_2.b().d("XMaprouter", "hadleDmasterResult MapView or DidiMap is null");
            return;
        }
        initDefaults();

        final HeatInfoResult heatInfoResult = gson.fromJson(result, HeatInfoResult.class);
        if (heatInfoResult == null) {
            a_2.b().d("XMaprouter", "hadleDmasterResult heatInfoResult is null");
            return;
        }
        // Any errmsg other than "success", in any letter case, drops the result and leaves the
        // current overlays untouched.
        if (!"success".equalsIgnoreCase(heatInfoResult.errmsg)) {
            a_2.b().d("XMaprouter",
                                "heatInfoResult.errmsg = " + heatInfoResult.errmsg + "heatInfoResult.errorno="
                                                + heatInfoResult.errno);
            return;
        }
        // A successful reply with no data clears every overlay, not just the heat image.
        if (heatInfoResult.data == null) {
            a_2.b().d("XMaprouter", "heatInfoResult.data is null");
            clearHeatInfo(true);
            return;
        }

        HeatInfoResult.processHeatCellInfo(heatInfoResult);

        // An empty heat list removes the heat image. With the scale toggle on, heatCenter and
        // heatRequest are kept. Otherwise clearHeatInfo(false) resets them too, so the next
        // onMapStable sends a refresh.
        if (heatInfoResult.data.queueHeatList == null || heatInfoResult.data.queueHeatList.size() == 0) {
            a_2.b().b("XMaprouter", "heatInfoResult have no area info");
            if (isScaleFixEnabled()) {
                if (heatMarker != null) {
                    heatMarker.i();
                    heatMarker = null;
                }
            } else {
                clearHeatInfo(false);
            }
        }
        // Each overlay kind whose list is empty or null is cleared here. Non-empty lists are
        // handed to their managers further down.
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
        a_2.b().b("XMaprouter", "try draw heat info");
        if (labelLayer != null) {
            labelLayer.showLabels(this, heatInfoResult.data.mLabels);
        }
        // Building the heat bitmap is kept off the main thread. Only the finished bitmap is handed
        // back to the handler for drawing.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final HeatBitmapGenerator.HeatBitmap heatBitmap =
                        HeatBitmapGenerator.generate(getContext(),
                                              heatInfoResult.data.queueHeatList,
                                              heatConfig.heatRadius);

                final Bitmap bitmapFromHeatData = heatBitmap != null ? heatBitmap.bitmap : null;
                if (bitmapFromHeatData == null) {
                    a_2.b().b("XMaprouter", "gen bitmap failed");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        a_2.b().b("XMaprouter", "real draw heat info ");
                        // The map can be trimmed or destroyed while the bitmap is being built, so
                        // the environment is checked again before drawing.
                        if (!isValidEnv()) {
                            a_2.b().d("XMaprouter", "stop draw for current env invalid");
                            return;
                        }
                        // heatCenter is recorded only when the current request carries a non-zero
                        // camera center. onMapStable measures camera movement from this point.
                        if (isValidHeatRequest(heatRequest)) {
                            heatCenter = new LatLng(heatRequest.centerLatitude, heatRequest.centerLongitude);
                        }

                        if (bitmapFromHeatData != null && HeatBitmapGenerator.isValid(heatBitmap)) {
                            // An existing heat marker is reused by swapping its bounds and image.
                            // A new marker is added only the first time, or after it has been
                            // removed.
                            if (heatMarker != null) {
                                a_2.b()
                                             .b("XMaprouter", "mHeatMarker!=null bitmapFromHeatData.bounds=" + heatBitmap.bounds.northeast + " ," + heatBitmap.bounds.southwest);
                                heatMarker.c(false);
                                heatMarker.a(heatBitmap.bounds, com.didi.map.outer.model.b_2.a(bitmapFromHeatData, false));
                            } else {
                                LatLng latLng = new LatLng(heatBitmap.center.latitude, heatBitmap.center.longitude);
                                q options = new q(latLng);
                                a_2.b()
                                             .b("XMaprouter", "bitmapFromHeatData.bounds=" + heatBitmap.bounds.northeast + " ," + heatBitmap.bounds.southwest + "latLng=" + latLng);
                                options.e(true).a(heatBitmap.bounds)
                                       .a(com.didi.map.outer.model.b_2.a(bitmapFromHeatData, false)).c(-101);
                                heatMarker = didiMap.a(options);
                            }
                        } else {
                            a_2.b().d("XMaprouter", "empty rsBlurBitmap or isValid");
                        }
                    }
                });

            }
        });
        if (recommendHelper == null) {
            recommendHelper = new RecommendManager(getContext(), contextProvider);
        }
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

        fenceManager.setFences(heatInfoResult.data.mapRecommendFence, new FenceManager.FenceCallback() {
            @Override
            public void onFenceClick(FenceManager.Fence fence) {
                // Fence clicks are handled only when a selection listener is set. The selected
                // fence is restyled and the target pin and marker selections are cleared.
                if (poiSelectListener != null) {
                    if (fence != null) {
                        fenceManager.clearSelection();
                        fenceManager.select(fence);
                        fence.setStyle(fence.getStyle().toSelected());
                        fence.getPolygonOptions().b(getContext().getResources().getColor(2131100809));
                        fence.getPolygonOptions().a(getContext().getResources().getColor(2131100811));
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
        // The view zooms to red-packet fences only when no target is shown and the user has not
        // dragged the map since the last zoomBack.
        if (fenceManager != null && targetLatLng == null && fenceManager.hasRedPacket() && !userMoved) {
            fenceManager.zoomToBestView(currentLocation, didiMap);
        }

        a_2.b().b("XMaprouter", "mIsTrafficEnabled = " + trafficEnabled);
        // Point markers are drawn only while traffic is off. When traffic is on, the existing
        // markers are left as they are.
        if (!trafficEnabled) {
            if (markerManager == null) {
                markerManager = new MarkerManager(getContext(), contextProvider);
            }
            markerManager.setMarkers(heatInfoResult.data.mMarkerPoints, new MarkerManager.MarkerCallback() {

                @Override
                public void onMarkerClick(MarkerManager.MarkerItem markerItem) {
                    if (markerManager != null) {
                        markerManager.select(markerItem);
                    }
                    TrackLogger.trackMarkerClick(markerItem.markerId);
                    LatLng latLng = markerItem.marker.m();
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
     * Each fix is cached before the environment check, so the location is kept even while the map
     * is trimmed.
     */
    private final com.didichuxing.bigdata.dp.locsdk.f locationListener = new com.didichuxing.bigdata.dp.locsdk.f() {
        @Override
        public void a(DIDILocation didiLocation) {
            if (didiLocation == null) {
                a_2.b().d("XMaprouter", "onLocationChanged didiLocation is null");
                return;
            }
            currentLocation = new LatLng(didiLocation.d(), didiLocation.e());
            LocationCache.getInstance(getContext()).saveLocation(currentLocation);
            if (!isValidEnv()) {
                a_2.b().d("XMaprouter", "onLocationChanged return for is not valid env");
                return;
            }
            if (mapHelper != null) {
                mapHelper.prepareLocator();
                if (mapHelper != null) {
                    float llBearing = didiLocation.c();
                    // compassBearing stays -1000 until the compass reports. When g() returns 0 and
                    // a reading exists, the compass angle replaces the location bearing.
                    if (didiLocation.g() == 0 && compassBearing != -1000) {// 使用发指北针方向
                        llBearing = compassBearing;
                    }
                    mapHelper.updateLocation(currentLocation, llBearing);
                }
            }
            // The city lookup runs once, on the first fix while no city id is known. onSugResult
            // re-arms it when city data is still missing.
            if (TextUtils.isEmpty(cityId) && firstLocation) { // get cityId
                firstLocation = false;
                requestCurrentCityId(currentLocation);
            }
        }

        @Override
        public void a(int i, h extra) {

        }

        @Override
        public void a(String s, int i, String message) {

        }
    };

    /**
     * -1000 means no compass reading has been received yet.
     */
    private float compassBearing = -1000;

    private final CompassListener compassListener = new CompassListener() {
        @Override
        public void onCompassChanged(float fSensorAngle, float fSensorMisAngle, float fRotateAngle) {
            compassBearing = (float) fSensorAngle;
        }
    };

    /**
     * Results may arrive on any thread. handleDmasterResult touches the map and views, so it
     * always runs on the main thread, either directly or posted through the handler.
     */
    private final XMaprouterCallbacks.HeatCallback heatCallback = new XMaprouterCallbacks.HeatCallback() {
        @Override
        public void onResult(final String result) {
            a_2.b().b("XMaprouter", "onDmasterResult result v2");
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
     * All heat refreshes run through this main-looper handler. Each MSG_REFRESH_HEAT_INFO requests
     * once and, unless paused, queues the next one. This keeps a single repeating loop, which
     * sendRefreshMessage restarts and onPause stops.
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
                    // The request runs even when paused, so a message already queued before
                    // onPause still fetches once. Only the rescheduling is skipped.
                    // requestHeatInfo also fills heatConfig before it is read below.
                    requestHeatInfo();
                    if (paused) {
                        a_2.b().d("XMaprouter", "MSG_REFRESH_HEAT_INFO stop for isPaused");
                        return;
                    }
                    Message refreshMsg = Message.obtain();
                    refreshMsg.what = MSG_REFRESH_HEAT_INFO;
                    // The interval is in seconds and is widened to long before scaling. For
                    // example, a refreshInterval of 30 gives a delay of 30000 ms.
                    handler.sendMessageDelayed(refreshMsg, heatConfig.refreshInterval * 1000L);
                    break;
                default:
                    break;
            }
        }
    };


    private boolean isValidEnv() {
        return didiMap != null && mapView != null;
    }

    /**
     * A zero latitude or longitude is treated as an unset center.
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
     * clearOther=false clears only the heat image, the labels and the request state. true also
     * clears recommendations, fences, routes and markers.
     */
    private void clearHeatInfo(boolean clearOther) {
        a_2.b().b("XMaprouter", "clearHeatInfo");
        if (heatMarker != null) {
            heatMarker.i();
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
                a_2.b().b("XMaprouter", "clearHeatInfo");
            }
        }
    }

    /**
     * A zero latitude or longitude is treated as missing. Returns null when the map is not ready,
     * the bitmap fails, or adding throws.
     */
    public o addDynamicPriceMarker(int fenceType, String content, HeatInfoResult.DynamicPriceLabel.Coord coord) {
        if (coord == null || coord.latitude == 0 || coord.longitude == 0) {
            return null;
        }
        TextView textview = new TextView(getContext());
        textview.setBackgroundResource(2131232802);
        textview.setText(content);
        textview.setPadding(markerPadding, getPaddingTop(), markerPadding, getPaddingBottom());
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(getResources().getColor(android.R.color.white));
        textview.setTextSize(12);

        // The text view is never attached to a window. It is measured with UNSPECIFIED to get its
        // natural size and laid out at that size so it can be drawn into a bitmap.
        textview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textview.layout(0, 0, textview.getMeasuredWidth(), textview.getMeasuredHeight());

        Bitmap bitmap = ViewBitmapUtils.fromView(textview);
        if (bitmap == null) {
            return null;
        }
        com.didi.map.outer.model.a_2 descriptor = com.didi.map.outer.model.b_2.a(bitmap, false);

        o marker = null;
        if (didiMap != null && mapView != null) {
            try {
                q options = new q(new LatLng(coord.latitude, coord.longitude))
                        .a(descriptor)
                        .a(0.5f, 0.5f)
                        .d(false)
                        .c(10);
                marker = didiMap.a(options);
                marker.a(false);
                marker.a((c.b_2) null);
            } catch (Exception ex) {
                a_2.b().d("XMaprouter", "addDynamicPriceMarker error " + ex);
            }
        }
        return marker;
    }


    @Override
    public void onSugResult(LatLng latLng, RpcPoi rpcPoi) {
        com.didi.nav.sdk.common.f.e.a("XMaprouter", "onSugResult latLng=" + latLng);
        if (latLng != null) {
            showTarget(latLng);
            forceRefresh = true;
            moveCamera(latLng, true);
            mapHelper.changeCarLocatorNaviMode(false);
        }
        // Missing city data re-arms the one-time city lookup for the next location fix.
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            firstLocation = true;
        }
        openAddressPage(rpcPoi);
    }

    private void openAddressPage(RpcPoi rpcPoi) {
        if (rpcPoi == null || !rpcPoi.a() || getContext() == null) {
            return;
        }

        j addressState = com.sdk.poibase.l.a(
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

        // Falls back to "gcj02" when the POI has no coordinate type.
        if (rpcPoi.base_info != null) {
            if (TextUtils.isEmpty(rpcPoi.base_info.coordinate_type)) {
                addressParam.coordinate_type = "gcj02";
            } else {
                addressParam.coordinate_type = rpcPoi.base_info.coordinate_type;
            }
            addressParam.city_id = addressParam.targetAddress.city_id;
        }

        com.didi.nav.sdk.common.f.e.a("XMaprouter", "getAddressParam currentAddress = " + addressParam.currentAddress);
        com.didi.nav.sdk.common.f.e.a("XMaprouter", "getAddressParam targetAddress = " + addressParam.targetAddress);

        addressState.b(addressParam, rpcPoi.base_info, null);
    }

    private boolean moveCamera(LatLng latLng, boolean isZoom) {
        return moveCameraFollow(latLng, isZoom, false);
    }
    /**
     * The finish callback turns follow mode back on only when needFollow is set. isZoom also
     * applies mapZoom, while a plain move keeps the current zoom. Returns false, and moves
     * nothing, for an invalid location or map.
     */
    private boolean moveCameraFollow(LatLng latLng, boolean isZoom, boolean needFollow) {
        a_2.b()
                     .b("XMaprouter", "zoomBack:" + latLng + ", zoom:" + isZoom + " follow=" + needFollow);
        c.a_2 callback = new c.a_2() {
            @Override
            public void b() {
                if (mapHelper != null && needFollow) {
                    a_2.b().b("XMaprouter", "requestMoveToCenter onFinish");
                    mapHelper.changeCarLocatorNaviMode(true);
                }
            }

            @Override
            public void a() {
                a_2.b().b("XMaprouter", "requestMoveToCenter onCancel");
            }
        };

        if (LocationUtils.isInvalid(latLng) || !isValidEnv()) {
            return false;
        }
        if (isZoom) {
            didiMap.a(com.didi.map.outer.map.b_2.a(new CameraPosition(latLng, mapZoom, 0, 0)), callback);
        } else {
            didiMap.a(com.didi.map.outer.map.b_2.a(latLng), callback);
        }
        return true;
    }

    /**
     * Radius of the visible map area derived from the screen diagonal, 6000 when it cannot be computed.
     *
     * @return
     */
    public int getMapRadius() {
        if (mapView != null && didiMap != null) {
            if (mapHeight <= 0) {
                mapHeight = mapView.getHeight();
            }
            int maxDisDef = getScreenR();

            com.didi.map.outer.map.f didiMapProject = didiMap.m();
            if (didiMapProject != null && didiMap.b() != null && didiMap.b().a != null) {
                double inch = didiMapProject.a(didiMap.b().a.latitude);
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
     * Half of the map view's diagonal in pixels. For example, 1080 x 1920 gives sqrt(1166400 +
     * 3686400) / 2 = 1101. While the height is still 0, the last computed value is returned, which
     * starts at 0.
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
     * Saves the camera and locator mode, then releases the map entirely. Setting both fields to
     * null makes isValidEnv false and lets restoreMapView rebuild the map on the next onStart.
     */
    public void trimMapView() {
        if (!isValidEnv()) {
            a_2.b().d("XMaprouter", "trimMem falied for invalid mem");
            return;
        }
        try {
            a_2.b().b("XMaprouter", "removeMapView");
            CameraPosition position = didiMap.b();
            if (position != null) {
                lastZoom = position.b;
                lastCenter = position.a;
            }
            // The locator mode is read only from a DidiMapExt. Otherwise the previous mapType,
            // initially 2, is kept.
            if (didiMap instanceof DidiMapExt) {
                com.didi.map.outer.model.l mapLayer = didiMap.f();
                if (mapLayer != null) {
                    mapType = mapLayer.f();
                }
            }

            clearHeatInfo(true);
            if (extendMarkerManager != null) {
                extendMarkerManager.clear();
            }
            mapView.c();
            didiMap.L();
            removeView(mapView);
            didiMap = null;
            mapView = null;
        } catch (Exception e) {
            a_2.b().d("XMaprouter", "trim failed for e=" + e);
        }
    }

    /**
     * Rebuilds only after trimMapView has set both fields to null. It then replays the saved
     * target, its selections, the camera and the locator mode.
     */
    public void restoreMapView() {
        if (mapView == null && didiMap == null && getContext() != null) {
            a_2.b().b("XMaprouter", "restoreMapView");
            mapView = new MapView(getContext());
            l.d();
            mapView.a(new OnMapReadyCallback() {

                @Override
                public void onMapReady(c mapInstance) {
                    // The map can become ready after onDestroy. Nothing is set up on a destroyed
                    // view.
                    if (destroyed) return;
                    a_2.b().b("XMaprouter", "onMapReady didiMap:" + mapInstance);
                    mapHelper = new MapHelper(getContext(), mapInstance);
                    didiMap = mapInstance;
                    mapInstance.m(true);
                    initMapSettings();
                    // The target fields are saved even when the old map was gone, so the pin and
                    // the marker or heat selection come back on the new map.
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
                        currentLocation = GeoUtils.getDefaultLocation();
                    }
                    didiMap.a(com.didi.map.outer.map.b_2.a(new CameraPosition(lastCenter, lastZoom, 0, 0)));
                    mapHelper.changeCarLocatorNaviMode(mapType == 2);
                }

            });

            addView(mapView);
        }
    }

    private boolean isScaleFixEnabled() {
        k apolloToggle = com.didichuxing.apollo.sdk.a_2.a("xmap_hotmap_fix_request_data");
        if (apolloToggle == null) {
            return false;
        }
        return apolloToggle.b();
    }

    /**
     * Falls back to 1.0 when the toggle is missing, off, has no parameter, or throws.
     */
    private float getScaleFromApollo() {
        try {
            k apolloToggle = com.didichuxing.apollo.sdk.a_2.a("xmap_hotmap_fix_request_data");
            if (apolloToggle != null && apolloToggle.b()) {
                i exp = apolloToggle.c();
                if (exp != null) {
                    return exp.a("scale", 1.0f);
                }
            }
        } catch (Exception e) {
            a_2.b().d("XMaprouter", "can not get apollo xheat info for " + e);
        }
        return 1.0f;
    }

    /**
     * Treats density 3 as the reference. For example, density 2 gives 0.667, so a 120 px image
     * becomes 80 px. Density 3 returns the bitmap unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        float dpscale = getContext().getResources().getDisplayMetrics().density / 3;
        if (dpscale != 1.0f) {
            return com.didi.sdk.util.f.a(bitmap, bitmap.getWidth() * dpscale, bitmap.getHeight() * dpscale, ImageView.ScaleType.CENTER_CROP, true);
        } else {
            return bitmap;
        }
    }
}
