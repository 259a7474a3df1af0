// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.view.View;
import android.view.ViewGroup;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.common.map.model.LatLng;
import com.didichuxing.map.maprouter.sdk.base.layout.MapLayoutOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws the route it is given (the provider's own routes, else a straight line from start to end)
 * and navigates it: no real guidance, but the callbacks hear start, remaining distance, arrival
 * and stop as a navigator would tell them. {@link #updateLocation(LatLng)} moves the car.
 */
public class MapRouterPresenter implements IMapRouter.RouterPresenter {
    /** Metres from the pick-up point at which the navigator reports arrival. */
    public static final int ARRIVAL_METERS = 50;

    private final DidiMap map;
    private final MapLayoutOwner layoutOwner;
    private final ViewGroup bubbleLayer;
    private MapRouterParams params;
    private RoutePointProvider provider;
    private NaviCallback naviCallback;
    private RoutePoint start;
    private RoutePoint end;
    private NaviRoute route;
    private Polyline routeLine;
    private Marker startMarker;
    private Marker endMarker;
    private boolean navigating;
    private boolean arrived;
    private byte[] lastTrafficData;
    private int routeCount;
    private boolean paused;

    public MapRouterPresenter(DidiMap map, MapLayoutOwner layoutOwner, ViewGroup bubbleLayer) {
        this.map = map;
        this.layoutOwner = layoutOwner;
        this.bubbleLayer = bubbleLayer;
    }

    @Override
    public void setParams(MapRouterParams params) {
        this.params = params;
    }

    @Override
    public MapRouterParams getParams() {
        return params;
    }

    @Override
    public void startPickupNavi(PickupNaviCallback callback) {
        startNavi(callback);
    }

    @Override
    public void startServingNavi(ServingNaviCallback callback) {
        startNavi(callback);
        if (route != null) {
            callback.onRouteSelected(route, true);
        }
    }

    private void startNavi(NaviCallback callback) {
        if (navigating) {
            stopQuietly();
        }
        provider = callback;
        naviCallback = callback;
        arrived = false;
        plan(callback.getStartPoint(), callback.getEndPoint(), callback.getRoutes());
        navigating = true;
        callback.onStartNaviSuccess();
        if (route != null) {
            callback.onRemainDistance(route.getDistance());
        }
    }

    @Override
    public void showWaitRoute(WaitRouteCallback callback) {
        if (navigating) {
            stopQuietly();
        }
        provider = callback;
        naviCallback = null;
        plan(callback.getStartPoint(), callback.getEndPoint(), callback.getRoutes());
    }

    @Override
    public boolean isNavigating() {
        return navigating;
    }

    @Override
    public void stopNavigation(NaviStopCallback callback) {
        NaviCallback navi = naviCallback;
        stopQuietly();
        if (navi != null) {
            navi.onStopNavi();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void stopQuietly() {
        navigating = false;
        naviCallback = null;
    }

    @Override
    public void changeDestination(RoutePoint destination) {
        end = destination;
        if (endMarker != null) {
            endMarker.setPosition(toMap(destination.getPoint()));
        }
    }

    @Override
    public void changeDestinationAndReroute(RoutePoint destination) {
        plan(start, destination, null);
        if (naviCallback instanceof ServingNaviCallback && route != null) {
            ((ServingNaviCallback) naviCallback).onRouteChanged(route);
        }
        if (naviCallback != null && route != null) {
            naviCallback.onRemainDistance(route.getDistance());
        }
    }

    @Override
    public void sendTrafficData(byte[] data) {
        lastTrafficData = data;
    }

    /** The last traffic data the server pushed to the navigator. */
    public byte[] getLastTrafficData() {
        return lastTrafficData;
    }

    @Override
    public NaviRoute getCurrentRoute() {
        return route;
    }

    public RoutePoint getStartPoint() {
        return start;
    }

    public RoutePoint getEndPoint() {
        return end;
    }

    public RoutePointProvider getProvider() {
        return provider;
    }

    @Override
    public MapLayoutOwner getLayoutOwner() {
        return layoutOwner;
    }

    /**
     * The car is at a new place: the callback hears the distance left, and a pick-up navigation
     * hears arrival once within {@link #ARRIVAL_METERS}.
     */
    public void updateLocation(LatLng car) {
        map.setMyLocation(toMap(car));
        if (paused || !navigating || end == null || naviCallback == null) {
            return;
        }
        int left = (int) Math.round(distance(car, end.getPoint()));
        naviCallback.onRemainDistance(left);
        if (left <= ARRIVAL_METERS && !arrived && naviCallback instanceof PickupNaviCallback) {
            arrived = true;
            ((PickupNaviCallback) naviCallback).onAutoArrival("{\"distance\":" + left + "}");
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void showBubble(View bubble) {
        if (bubble.getParent() == null) {
            bubbleLayer.addView(bubble);
        }
        bubble.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBubble(View bubble) {
        bubbleLayer.removeView(bubble);
    }

    private void plan(RoutePoint from, RoutePoint to, List<NaviRoute> given) {
        start = from;
        end = to;
        if (routeLine != null) routeLine.remove();
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        routeLine = null;
        startMarker = endMarker = null;
        route = null;
        if (given != null && !given.isEmpty()) {
            route = given.get(0);
        } else if (from != null && to != null && from.getPoint() != null && to.getPoint() != null) {
            List<LatLng> points = Arrays.asList(from.getPoint(), to.getPoint());
            route = new NaviRoute("route" + (++routeCount), points, (int) Math.round(distance(from.getPoint(), to.getPoint())), 0);
        }
        if (route == null) {
            return;
        }
        List<com.didi.map.outer.model.LatLng> line = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng p : route.getPoints()) {
            com.didi.map.outer.model.LatLng q = toMap(p);
            line.add(q);
            bounds.include(q);
        }
        routeLine = map.addPolyline(new PolylineOptions().addAll(line));
        if (from != null && from.getPoint() != null) {
            startMarker = map.addMarker(new MarkerOptions(toMap(from.getPoint())).title(from.getName()));
        }
        if (to != null && to.getPoint() != null) {
            endMarker = map.addMarker(new MarkerOptions(toMap(to.getPoint())).title(to.getName()));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
    }

    private static com.didi.map.outer.model.LatLng toMap(LatLng p) {
        return new com.didi.map.outer.model.LatLng(p.latitude, p.longitude);
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
