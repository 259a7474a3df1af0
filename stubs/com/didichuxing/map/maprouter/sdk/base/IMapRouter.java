// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.os.Bundle;

import com.didichuxing.map.maprouter.sdk.base.layout.MapLayoutOwner;

public interface IMapRouter {
    /** The map view of a trip page. */
    interface RouterView {
        RouterPresenter getPresenter();

        void onCreate(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }

    /** Plans, shows and navigates the trip's routes. */
    interface RouterPresenter extends MapRouterBase.BubbleProvider {
        void setParams(MapRouterParams params);

        MapRouterParams getParams();

        void startPickupNavi(PickupNaviCallback callback);

        void startServingNavi(ServingNaviCallback callback);

        void showWaitRoute(WaitRouteCallback callback);

        boolean isNavigating();

        /** The map is covered: location updates stop reaching the navigation until resume. */
        void pause();

        void resume();

        void stopNavigation(NaviStopCallback callback);

        void changeDestination(RoutePoint destination);

        void changeDestinationAndReroute(RoutePoint destination);

        void sendTrafficData(byte[] data);

        /** The route now shown (null when none). */
        NaviRoute getCurrentRoute();

        MapLayoutOwner getLayoutOwner();
    }
}
