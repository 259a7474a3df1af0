package com.didi.nav.driving.sdk.xmaprouter;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;
import com.didi.sdk.foundation.map.xmaprouter.presenter.XMapPresenter;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

/** The heat map view and the presenter that feeds it. */
public interface XMaprouterContract {

    /** What the presenter may ask of the view. */
    interface ViewCallback {
        void setDmasterListener(XMaprouterCallbacks.DmasterListener dmasterListener);

        void setOnPoiSelectListener(XMaprouterCallbacks.PoiSelectListener poiSelectListener);

        /** Back to the driver's position (and its zoom when preLoad). */
        void zoomBack(boolean preLoad);

        void clearTarget();

        void refreshHeat();

        void showHeatMarker(RouteItem routeItem);

        void showRouteMarker(RouteItem routeItem);

        void drawHeatMarkers(List<RouteItem> markers);

        void drawRoutes(List<RouteItem> routes);

        void onSugResult(LatLng latLng, RpcPoi rpcPoi);
    }

    /** The view's presenter, as the hot-map screen sees it. */
    interface Presenter extends XMapPresenter {
    }
}
