package com.didi.sdk.foundation.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.model.LatLng;
import com.didi.map.outer.map.DidiMap;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.foundation.map.navi.DMapNavi;
import com.didi.sdk.foundation.map.widgets.ReserveOrderMapView;
import com.didichuxing.map.maprouter.sdk.base.MapRouterPresenter;
import com.didichuxing.map.maprouter.sdk.base.MapRouterView;
import com.didichuxing.map.maprouter.sdk.base.NaviRoute;
import com.didichuxing.map.maprouter.sdk.base.PickupNaviCallback;
import com.didichuxing.map.maprouter.sdk.base.RoutePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 13 job 2 (map service): order map views, navigation start, and the trip navigator. */
@RunWith(RobolectricTestRunner.class)
public class MapWidgetsTest {
    private static final MapServiceProvider.Poi STATION = new MapServiceProvider.Poi(30.2592, 120.1304, "West Lake Station", "");
    private static final MapServiceProvider.Poi EAST = new MapServiceProvider.Poi(30.2906, 120.2127, "East Railway Station", "");

    @Test
    public void orderMapDrawsTheRouteAndFitsTheCamera() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReserveOrderMapView view = new ReserveOrderMapView(activity, null, 0);
        MapServiceProvider.Poi via = new MapServiceProvider.Poi(30.27, 120.17, "Via", "");
        view.drawRoute(STATION, EAST, Arrays.asList(via), null, null, true);

        DidiMap map = view.getMap();
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertTrue(map.isTrafficEnabled());
        double centerLat = map.getCameraPosition().target.latitude;
        assertTrue(centerLat > STATION.latitude && centerLat < EAST.latitude);
    }

    @Test
    public void navigationOpensTheNavigationPageForAFarPlace() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMapNavi.startNavBetween(activity, new LocationServiceProvider.LatLng(STATION.latitude, STATION.longitude),
                new LocationServiceProvider.LatLng(EAST.latitude, EAST.longitude), EAST.name, 1);

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SelfNaviActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EAST.name, started.getStringExtra("end_name"));
        assertEquals(EAST.latitude, SelfNaviActivity.getLastEnd().latitude, 1e-9);
    }

    @Test
    public void tripNavigatorReportsItsRouteAndTheArrival() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapRouterView view = new MapRouterView(activity);
        MapRouterPresenter presenter = (MapRouterPresenter) view.getPresenter();
        final List<String> heard = new ArrayList<>();
        presenter.startPickupNavi(new PickupNaviCallback() {
            @Override public void onAutoArrival(String msg) { heard.add("arrived"); }
            @Override public void onStartNaviSuccess() { heard.add("started"); }
            @Override public void onStopNavi() { heard.add("stopped"); }
            @Override public void onPlayTts(String msg) { }
            @Override public void onRemainDistance(int d) { heard.add("left " + (d / 1000) + " km"); }
            @Override public boolean useMultiRoute() { return false; }
            @Override public RoutePoint getStartPoint() { return new RoutePoint(new LatLng(STATION.latitude, STATION.longitude), STATION.name); }
            @Override public RoutePoint getEndPoint() { return new RoutePoint(new LatLng(EAST.latitude, EAST.longitude), EAST.name); }
            @Override public List<NaviRoute> getRoutes() { return null; }
        });

        NaviRoute route = presenter.getCurrentRoute();
        assertNotNull(route);
        assertEquals(2, route.getPoints().size());
        assertTrue(route.getDistance() > 8000 && route.getDistance() < 9000);
        assertTrue(presenter.isNavigating());
        assertEquals(1, view.getMap().getPolylines().size());

        presenter.updateLocation(new LatLng(EAST.latitude + 0.0001, EAST.longitude));
        presenter.stopNavigation(null);
        assertEquals(Arrays.asList("started", "left 8 km", "left 0 km", "arrived", "stopped"), heard);
    }
}
