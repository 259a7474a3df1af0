package com.didi.sdk.business.api;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Maps, places and navigation, as ServiceRegistry registers them
 * (foundation.map.MapServiceProviderImpl). It names the map's pages too. MapServiceManager
 * forwards to it.
 */
public interface MapServiceProvider extends PageRecorder.PageNameProvider {
    /** The map view of the broad-order pages. */
    ClickOrderMapView createClickOrderMapView(Context context, AttributeSet attrs, int defStyleAttr);

    /** The map view of the reserved-order pages. */
    MapProvider createReserveOrderMapView(Context context, AttributeSet attrs, int defStyleAttr);

    PageRecorder.PageNameProvider getPageNameProvider();

    /** The place a place-search page returned in data. */
    Poi parsePoi(Intent data);

    void startPoiSearch(Fragment fragment, int requestCode, String selected);

    /** A search whose result is checked against latLng by matchCallback. */
    void startPoiSearch(Fragment fragment, int requestCode, String selected, LocationServiceProvider.LatLng latLng, MatchCallback matchCallback);

    void reverseGeocode(double latitude, double longitude, ReverseGeoCallback callback);

    void startNavigation(FragmentActivity activity, NaviRequest request);

    void openNavigationSetting(Context context, String avoidEntrance);

    void openReportHistory(String orderId);

    /** Gives the map SDK the signed-in driver. */
    void syncLoginParams();

    /** A place. */
    class Poi implements Serializable {
        @SerializedName("lat")
        public double latitude;
        @SerializedName("lng")
        public double longitude;
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("poi_id")
        public String poiId;
        @SerializedName("city_id")
        public String cityId;

        public Poi() {
        }

        public Poi(double latitude, double longitude, String name, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
            this.address = address;
        }

        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
        public String getName() { return name; }
        public String getAddress() { return address; }
    }

    /** A place with its kind (4: dispatch centre) and id. */
    class PoiInfo extends Poi {
        public int type;

        public PoiInfo(double latitude, double longitude, String name, int type, String poiId) {
            super(latitude, longitude, name, null);
            this.type = type;
            this.poiId = poiId;
        }
    }

    /** A point of a planned route, as the backend sends it. */
    class RoutePlanData implements Serializable {
        @SerializedName("lat")
        public double mLat;
        @SerializedName("lng")
        public double mLng;
        @SerializedName("coord_name")
        public String mCoordName;
        @SerializedName("type")
        public int mType;
        @SerializedName("oid")
        public String mOrderId;
    }

    /** Where and how to navigate (type 1..6: the kind of trip leg). */
    class NaviRequest implements Serializable {
        public int type;
        public double lat;
        public double lng;
        public String name;

        public NaviRequest() {
        }

        public NaviRequest(int type, double lat, double lng, String name) {
            this.type = type;
            this.lat = lat;
            this.lng = lng;
            this.name = name;
        }
    }

    interface ReverseGeoCallback {
        void onResult(Poi poi);

        void onError();
    }

    interface PoiCallback {
        void onPoiResult(Poi poi);

        void onFail();
    }

    /** Told about the hot-map's state. */
    interface Callback {
        void onResult(boolean success);
    }

    /** Decides whether a place at distance (metres) is refused for requestCode: true refuses it. */
    interface DistanceChecker {
        boolean check(Context context, int distance, int requestCode);
    }

    interface MatchCallback extends DistanceChecker {
    }

    interface DistanceFilter extends DistanceChecker {
    }

    interface RouteInterceptor extends DistanceChecker {
    }

    interface DistanceInterceptor extends DistanceChecker {
        boolean intercept(Context context, int distance, int actionType);

        @Override
        default boolean check(Context context, int distance, int requestCode) {
            return intercept(context, distance, requestCode);
        }
    }

    /** A map view: its View, padding, the order and route it shows, and the lifecycle it follows. */
    interface MapProvider {
        View getView();

        void setMapPadding(int left, int right, int bottom);

        void setOrderId(String orderId);

        /** Shows order (the app's order object) on the map. */
        void setOrder(Object order);

        void drawRoute(Poi start, Poi end, List<Poi> waypoints, List<Poi> others, Poi origin, boolean traffic);

        void bindLifecycleOwner(LifecycleOwner owner);

        default void bindLifecycle(LifecycleOwner owner) {
            bindLifecycleOwner(owner);
        }

        void onCreate();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }

    interface OrderMapView extends MapProvider {
    }

    interface MapService extends MapProvider {
    }

    /** The map view every map page can use. */
    interface ClickOrderMapView extends OrderMapView, MapService {
    }
}
