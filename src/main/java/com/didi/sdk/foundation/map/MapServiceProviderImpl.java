/*
 * Implements MapServiceProvider by delegating to map modules. POI search and parsing go to
 * SugSearchHelper, reverse geocoding to ReverseGeoRequester, navigation to DMapNavi, and report
 * history to HistoryIoManager. Login sync goes through MapHelper. The two map views are built as
 * BroadOrderMapView and ReserveOrderMapView. One HotMapPageResolver instance names the hot-map
 * pages for the page recorder.
 */
package com.didi.sdk.foundation.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.outer.model.LatLng;
import com.didi.map.setting.sdk.MapSettingNavigationActivity;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.MapModels;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.PageRecorder;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.map.hotmap.HotMapFragment;
import com.didi.sdk.foundation.map.navi.DMapNavi;
import com.didi.sdk.foundation.map.widgets.BroadOrderMapView;
import com.didi.sdk.foundation.map.widgets.ReserveOrderMapView;
import com.didi.sdk.keyreport.history.HistoryIoManager;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * MapServiceProviderImpl provides services related to map widgets.
 */
@com.didichuxing.foundation.service.annotation.ServiceProvider
public class MapServiceProviderImpl implements MapServiceProvider {
    /**
     * One resolver is shared by getPageNameProvider and both getPageName overloads, so all three
     * give the same answers.
     */
    private final PageRecorder.PageNameProvider pageResolver = new HotMapPageResolver();

    @Override
    public void startPoiSearch(Fragment fragment, int requestCode, String selected) {
        SugSearchHelper.startSearch(fragment, selected, requestCode);
    }

    @Override
    public void startPoiSearch(Fragment fragment, int requestCode, String selected, MapModels.LatLng latLng, MatchCallback matchCallback) {
        SugSearchHelper.startSearch(fragment, selected, requestCode, latLng, null, false, matchCallback);
    }

    @Override
    public Poi parsePoi(Intent data) {
        return SugSearchHelper.parsePoi(data);
    }

    @Override
    public void reverseGeocode(double latitude, double longitude, final ReverseGeoCallback callback) {
        // The coordinates are wrapped in the map LatLng type before the request, and the request
        // always uses the context from AppContextProvider, never the caller's.
        final LatLng latLng = new LatLng(latitude, longitude);
        com.didi.nav.driving.sdk.geo.ReverseGeoRequester.request(AppContextProvider.getInstance().getContext(), latLng,
                new com.didi.nav.driving.sdk.geo.ReverseGeoRequester.Callback() {
            @Override
            public void onSuccess(RpcPoiBaseInfo rpcPoiBaseInfo) {
                // On success the POI's numeric city id is turned into a string, so city_id 1
                // becomes "1". On failure the error message is dropped and only onError is called.
                callback.onResult(new Poi(rpcPoiBaseInfo.lat, rpcPoiBaseInfo.lng,
                        rpcPoiBaseInfo.address, String.valueOf(rpcPoiBaseInfo.city_id)));
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onError();
            }
        });
    }

    @Override
    public void startNavigation(FragmentActivity activity, NaviRequest request) {
        // Request types 1 through 6 pass through unchanged. Any other value, such as 0 or 7,
        // leaves navType at 0.
        int navType = 0;
        switch (request.type) {
            case 1:
                navType = 1;
                break;
            case 2:
                navType = 2;
                break;
            case 3:
                navType = 3;
                break;
            case 4:
                navType = 4;
                break;
            case 5:
                navType = 5;
                break;
            case 6:
                navType = 6;
                break;
            default:
                break;
        }
        DMapNavi.startNav(activity, new com.didi.common.map.model.LatLng(request.lat, request.lng), request.name, navType);
    }

    @Override
    public ClickOrderMapView createClickOrderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new BroadOrderMapView(context, attrs, defStyleAttr);
    }

    @Override
    public MapProvider createReserveOrderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new ReserveOrderMapView(context, attrs, defStyleAttr);
    }

    @Override
    public void syncLoginParams() {
        MapHelper.syncLoginParams();
    }

    @Override
    public void openReportHistory(String orderId) {
        Context context = com.didi.sdk.business.api.AppContextProvider.getInstance().getContext();
        // The history request carries the current user's token, phone and device id together with
        // the given order id, all read at call time.
        HistoryIoManager.showHistory(new ReportHistoryParameter.Builder()
                .context(context)
                .token(UserInfoProvider.getInstance().getToken())
                .appVersion(AppInfoService.getService().getAppVersion())
                .phone(UserInfoProvider.getInstance().getPhone())
                .deviceId(DeviceInfo.getInstance().getDeviceId())
                .orderId(orderId)
                .sourceType("1")
                .build());
    }

    @Override
    public void openNavigationSetting(Context context, String avoidEntrance) {
        // A context that is not a FragmentActivity, such as an application context, makes this
        // call do nothing.
        if (context instanceof FragmentActivity) {
            MapSettingNavigationActivity.launch((FragmentActivity) context, avoidEntrance);
        }
    }

    @Override
    public PageRecorder.PageNameProvider getPageNameProvider() {
        return pageResolver;
    }

    @Override
    public String getPageName(Activity activity) {
        return pageResolver.getPageName(activity);
    }

    @Override
    public String getPageName(Fragment fragment) {
        return pageResolver.getPageName(fragment);
    }

    private static class HotMapPageResolver implements PageRecorder.PageNameProvider {

        @Override
        public String getPageName(Activity activity) {
            // Only HotMapActivity and HotMapFragment resolve to "hotmap", and every other page
            // returns null.
            if (activity instanceof HotMapActivity) {
                return "hotmap";
            } else {
                return null;
            }
        }

        @Override
        public String getPageName(Fragment fragment) {
            if (fragment instanceof HotMapFragment) {
                return "hotmap";
            }
            return null;
        }
    }

}
