/*
 * Wraps the map provider found through the ServiceLoader in a lazily created singleton, so callers
 * reach maps, place search, reverse geocoding and navigation without holding the provider. The
 * provider is looked up once, when the singleton is built, and kept in delegate. Each method that
 * uses it checks it for null and then does nothing, returns null or reports failure instead of
 * throwing. Several methods are aliases of others, and handle goes through SchemeManager rather
 * than the provider.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The map facade: forwards to the MapServiceProvider that ServiceRegistry registers. */
public final class MapServiceManager {
    /**
     * Holder idiom: the instance is built when this class is first loaded, on the first
     * getInstance call, and class initialisation makes that creation happen once across threads.
     */
    private static final class Holder {
        static final MapServiceManager INSTANCE = new MapServiceManager();
    }

    public static MapServiceManager getInstance() {
        return Holder.INSTANCE;
    }

    public static MapServiceManager get() {
        return getInstance();
    }

    /**
     * Looked up a single time, so a provider registered after the singleton exists is not picked
     * up, and a null here stays null for the process.
     */
    private final MapServiceProvider delegate = ServiceLoader.load(MapServiceProvider.class).get();

    private MapServiceManager() {
    }

    /** A message's extend action (its raw value): an app link, opened as one. */
    public void handle(String extendValue) {
        // Null and empty values are dropped without calling SchemeManager.
        if (extendValue != null && !extendValue.isEmpty()) {
            SchemeManager.getInstance().openScheme(extendValue);
        }
    }

    /** A map view, or null without a map provider. */
    public MapServiceProvider.ClickOrderMapView createMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return delegate != null ? delegate.createClickOrderMapView(context, attrs, defStyleAttr) : null;
    }

    public MapServiceProvider.MapProvider createReserveOrderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return delegate != null ? delegate.createReserveOrderMapView(context, attrs, defStyleAttr) : null;
    }

    /** Sends the driver to a place: navigation to it (the place's type is the navigation type). */
    public void register(FragmentActivity activity, MapServiceProvider.PoiInfo poi) {
        if (delegate != null && activity != null && poi != null) {
            // The place's type becomes the navigation request's type, and its address and id are
            // not passed on.
            delegate.startNavigation(activity, new MapServiceProvider.NaviRequest(poi.type, poi.latitude, poi.longitude, poi.name));
        }
    }

    public MapServiceProvider.Poi parsePoi(Intent data) {
        return delegate != null && data != null ? delegate.parsePoi(data) : null;
    }

    public MapServiceProvider.Poi getPoi(Intent data) {
        return parsePoi(data);
    }

    public void startPoiSearch(Fragment fragment, int requestCode, String selected) {
        if (delegate != null) delegate.startPoiSearch(fragment, requestCode, selected);
    }

    public void startPoiSearch(Fragment fragment, int requestCode, String selected, LocationServiceProvider.LatLng latLng, MapServiceProvider.DistanceChecker checker) {
        if (delegate == null) return;
        // The provider takes a MatchCallback. A checker that already is one is passed as is, any
        // other checker is wrapped in a method reference to its check, and null stays null.
        delegate.startPoiSearch(fragment, requestCode, selected, latLng, checker == null ? null
                : checker instanceof MapServiceProvider.MatchCallback ? (MapServiceProvider.MatchCallback) checker
                : checker::check);
    }

    public void startRoutePoiSearch(Fragment fragment, int requestCode, String selected, LocationServiceProvider.LatLng latLng, MapServiceProvider.DistanceChecker checker) {
        startPoiSearch(fragment, requestCode, selected, latLng, checker);
    }

    /** The place at the coordinate; callback gets it or onFail. */
    public void reverseGeocode(double latitude, double longitude, final MapServiceProvider.PoiCallback callback) {
        if (delegate == null) {
            if (callback != null) callback.onFail();
            return;
        }
        // Adapts the provider's callback to the caller's: onResult becomes onPoiResult and onError
        // becomes onFail. A null callback hears nothing.
        delegate.reverseGeocode(latitude, longitude, new MapServiceProvider.ReverseGeoCallback() {
            @Override
            public void onResult(MapServiceProvider.Poi poi) {
                if (callback != null) callback.onPoiResult(poi);
            }

            @Override
            public void onError() {
                if (callback != null) callback.onFail();
            }
        });
    }

    public void startNavigation(FragmentActivity activity, MapServiceProvider.NaviRequest request) {
        if (delegate != null) delegate.startNavigation(activity, request);
    }

    public void openNavigationSetting(Context context, String avoidEntrance) {
        if (delegate != null) delegate.openNavigationSetting(context, avoidEntrance);
    }

    public void openReportHistory(String orderId) {
        if (delegate != null) delegate.openReportHistory(orderId);
    }

    /** Gives the map SDK the signed-in driver. */
    public void init() {
        if (delegate != null) delegate.syncLoginParams();
    }

    /** The map's page names. */
    public BusinessConfigs.Config getConfig() {
        return delegate != null ? delegate.getPageNameProvider() : null;
    }
}
