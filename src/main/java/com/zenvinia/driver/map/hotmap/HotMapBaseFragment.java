/*
 * Base fragment that hosts an XMaprouterView. A subclass inflates rootView and then calls
 * initMapViews, which finds the map view, creates it, takes its presenter and registers this
 * fragment as that presenter's POI and route callback. Each fragment lifecycle callback is then
 * forwarded to the map view, and activity results with request code 10 go to the presenter. The
 * POI and route callbacks are empty here, so subclasses override only the ones they need.
 */
package com.zenvinia.driver.map.hotmap;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.XMaprouterView;
import com.didi.nav.driving.sdk.xmaprouter.callback.PoiCallback;
import com.didi.nav.driving.sdk.xmaprouter.callback.RouteCallback;
import com.didi.nav.driving.sdk.xmaprouter.callback.RouteResultCallback;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatRequest;
import com.didi.nav.driving.sdk.xmaprouter.data.model.Detail;
import com.didi.nav.driving.sdk.xmaprouter.data.model.Poi;
import com.didi.nav.driving.sdk.xmaprouter.presenter.Presenter;

public class HotMapBaseFragment
        extends Fragment
        implements PoiCallback, RouteCallback {

    /**
     * Must be set by the subclass before initMapViews runs, because every view lookup here reads
     * from it.
     */
    protected View rootView;

    protected XMaprouterView mapRouterView;
    protected Presenter presenter;

    protected ImageView overlayImage;

    /**
     * Left null here; a subclass stores the callback passed to onRouteRequest so it can report the
     * result later.
     */
    protected RouteResultCallback routeCallback;

    /**
     * Until this runs, mapRouterView and presenter stay null and the lifecycle and helper methods
     * below do nothing.
     */
    protected void initMapViews() {
        this.mapRouterView = ((XMaprouterView) this.rootView.findViewById(2131297193));
        this.mapRouterView.onCreate();

        this.presenter = this.mapRouterView.getPresenter();
        this.presenter.setPoiCallback(this);
        this.presenter.setRouteCallback(this);

        this.overlayImage = ((ImageView) this.rootView.findViewById(2131297192));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events that arrive before initMapViews has run are skipped.
        if (this.mapRouterView != null) {
            this.mapRouterView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mapRouterView != null) {
            this.mapRouterView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.mapRouterView != null) {
            this.mapRouterView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mapRouterView != null) {
            this.mapRouterView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mapRouterView != null) {
            this.mapRouterView.onDestroy();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10 reaches handleRouteResult; other codes stop after the superclass
        // call.
        switch (requestCode) {
            case 10:
                handleRouteResult(resultCode, data);
                break;
        }
    }

    protected void setTrafficEnabled(boolean isEnable) {
        if (this.presenter != null) {
            this.presenter.setTrafficEnabled(isEnable);
        }
    }

    protected void recenterMap() {
        if (this.presenter != null) {
            this.presenter.recenterMap();
        }
    }

    /**
     * Only the result code and intent go to the map presenter, because the request code was
     * already filtered in onActivityResult.
     */
    protected void handleRouteResult(final int resultCode, Intent data) {
        if (this.presenter != null) {
            this.presenter.onActivityResult(resultCode, data);
        }
    }


//    *********** implements PoiCallback ***************

    @Override
    public void onMapPoiClick(Poi poi, Detail detail) {
    }

    @Override
    public void onClickPoi(String cityid, String displayName, LatLng geo, int typeid, String associateid) {
    }

    @Override
    public void onSelectPoi(String cityId, String displayName, LatLng geo, String poiExts, String chargeId,
                  int recommendTag, String associateId) {
    }

    @Override
    public void onSugPoi(LatLng geo, int typeId) {
    }

//    *********** implements RouteCallback ***************

    @Override
    public void onRouteRequest(HeatRequest routeRequest, RouteResultCallback callback) {
    }
}
