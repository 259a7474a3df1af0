/*
 * Drives the hot-map screen on top of the base map fragment. After the activity is created, it
 * binds a HotMapPresenter to the root view, builds a HotMapLoader that reports through
 * HotMapDataCallback, and listens to ApiManager for online-state changes. Route requests and POI
 * selections from the map become loader requests. Loaded data goes first to the route callback
 * saved by the last route request, then to the map presenter and HotMapPresenter. Panel buttons
 * reach HotMapControlListener, which toggles traffic, locates, finishes the activity or opens the
 * dialogs that change the online state.
 */
package com.zenvinia.driver.map.hotmap;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.callback.RouteResultCallback;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatRequest;
import com.didi.nav.driving.sdk.xmaprouter.data.model.Detail;
import com.didi.nav.driving.sdk.xmaprouter.data.model.Poi;
import com.didi.sdk.business.api.ApiActions;
import com.didi.sdk.business.api.ApiManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.LogHelper;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.Gson;
import com.zenvinia.driver.config.SettingPreferences;
import com.zenvinia.driver.map.hotmap.loader.HotMapLoader;
import com.zenvinia.driver.map.hotmap.mode.XHotMapInfoResponse;
import com.zenvinia.driver.provider.MarkerProvider;
import com.zenvinia.driver.util.StringUtils;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotMapFragment
        extends HotMapBaseFragment
        implements ApiActions.StatusListener {

    /**
     * Receives panel button clicks from hotMapPresenter; created in initPresenter.
     */
    private HotMapControlListener controlListener;

    private HotMapPresenter hotMapPresenter;

    /**
     * Local record of whether the traffic layer is shown. It starts false and is flipped only by
     * onTrafficClick.
     */
    private boolean trafficEnabled = false;

    private HotMapLoader hotMapLoader;

    /**
     * Last dispatch center received with hot-map data, kept so heat-map clicks can report it to
     * tracking. It stays null until data with a center arrives.
     */
    private XHotMapInfoResponse.XHotMapInfo.DispCenter dispCenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in rootView because initMapViews and bindView later look up their views from it.
        this.rootView = inflater.inflate(2131493198, container, false);
        return this.rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters. initMapViews sets the map presenter, initPresenter creates
        // hotMapPresenter, which the loader needs next, and registerCallback comes last so
        // online-state callbacks find hotMapPresenter already set.
        initMapViews();
        initPresenter();
        adjustOverlayImage();

        initHotMapLoader();

        registerCallback();

    }

    private void initHotMapLoader() {
        // The loader is given hotMapPresenter, so initPresenter must have run first.
        this.hotMapLoader = new HotMapLoader(getActivity(), this.hotMapPresenter);
        this.hotMapLoader.setCallback(new HotMapDataCallback());
    }

    /**
     * The same listener is removed in onDestroy.
     */
    public void registerCallback() {
        ApiManager.getInstance().addStatusListener(this);
    }

    public void adjustOverlayImage() {
        // 布局完成后将图标上移自身高度的 20%
        this.overlayImage.post(new Runnable() {
            @Override
            public void run() {
                if (HotMapFragment.this.overlayImage != null) {
                    HotMapFragment.this.overlayImage.setTranslationY(-0.2F * HotMapFragment.this.overlayImage.getHeight());
                    HotMapFragment.this.overlayImage.invalidate();
                }
            }
        });
    }


    private void initPresenter() {
        // On first run the field is null, so a new presenter for the current activity is returned
        // and stored here.
        this.hotMapPresenter = getOrCreatePresenter();
        controlListener = new HotMapControlListener();
        this.hotMapPresenter.setControlListener(this.controlListener);
        this.hotMapPresenter.bindView(this.rootView);
    }

    // *********** implements ApiActions.StatusListener ***************

    @Override
    public void onOnlineStateChanged(boolean isOnline) {
        // Every online change refreshes the panel. If the open dialog's confirm set the opened
        // flag, the flag is cleared and updateState redraws the panel.
        this.hotMapPresenter.refresh();
        if (this.hotMapPresenter.opened) {
            hotMapPresenter.opened = false;
            hotMapPresenter.updateState();
        }
    }

    @Override
    public void onConditionChanged(boolean satisfied) {
        this.hotMapPresenter.refresh();
    }

//    *********** extends HotMapBaseFragment ***************

    @Override
    public void onRouteRequest(HeatRequest reqInfo, RouteResultCallback cb) {
        // The base implementation is empty. A null request, or a loader not yet built, drops the
        // request, and the callback is then not stored either.
        super.onRouteRequest(reqInfo, cb);
        if (this.hotMapLoader == null || reqInfo == null) {
            return;
        }
        this.hotMapLoader.requestHotMap(getActivity(), reqInfo.latitude, reqInfo.longitude, reqInfo.level, reqInfo.cityId);
        // HotMapDataCallback reads this stored callback when the loader reports success.
        this.routeCallback = cb;
    }

    @Override
    public void onClickPoi(String productId, String cityId, LatLng geo, int typeId, String associateId) {
        super.onClickPoi(productId, cityId, geo, typeId, associateId);
        // A null position hides the panel and recenters the map; a real position is only logged.
        if (geo == null) {
            this.hotMapPresenter.setPanelVisibility(8);
            recenterMap();
        } else {
            Log.i("XHomeFragment --> ", "onClickPoi: latitude" + geo.latitude);
            Log.i("XHomeFragment --> ", "onClickPoi: latitude" + geo.longitude);
        }
    }

    @Override
    public void onSugPoi(LatLng geo, int typeId) {
        super.onSugPoi(geo, typeId);
        if (geo == null) {
            this.hotMapPresenter.setPanelVisibility(8);
            recenterMap();
        } else {
            Log.i("XHomeFragment --> ", "onSugPoi: latitude" + geo.latitude);
            Log.i("XHomeFragment --> ", "onSugPoi: latitude" + geo.longitude);
        }
    }

    @Override
    public void onSelectPoi(String productId, String cityId, LatLng geo, String poiExts,
                          String chargeId, int typeId, String associateId) {
        super.onSelectPoi(productId, cityId, geo, poiExts, chargeId, typeId, associateId);
        // Null handling matches onClickPoi. A real position asks the loader for the hot map around
        // that point, with the POI's type, extras, charge, associate, product and city values and
        // an empty last argument.
        if (geo == null) {
            this.hotMapPresenter.setPanelVisibility(8);
            recenterMap();
        } else {
            if (this.hotMapLoader != null) {
                this.hotMapLoader.requestPoiHotMap(getActivity(), geo.latitude, geo.longitude, typeId, poiExts,
                        chargeId, associateId, productId, cityId, "");
            }
        }
    }

    @Override
    public void onMapPoiClick(Poi poi, Detail detail) {
        super.onMapPoiClick(poi, detail);
        if (this.hotMapLoader != null) {
            // A map POI is requested by its id, city and location with type 0. Otherwise a detail
            // is requested by its type, location and extras, with its geo value wrapped in a
            // one-element list and serialized by Gson as the last argument, so a geo G is sent as
            // a JSON array holding only G.
            if (poi != null) {
                String productId = poi.id;
                String cityId = poi.cityId;
                LatLng geo = poi.location;
                this.hotMapLoader.requestPoiHotMap(getActivity(), geo.latitude, geo.longitude, 0, "", "", productId,
                        "", cityId, "");
            } else if (detail != null) {
                int poiType = detail.type;
                LatLng detailLatLng = detail.location;
                List<Object> geoList = new ArrayList<>();
                geoList.add(detail.geo);
                Gson gson = new Gson();
                String geoStr = gson.toJson(geoList);
                this.hotMapLoader.requestPoiHotMap(getActivity(), detailLatLng.latitude, detailLatLng.longitude,
                        poiType, detail.ext, "", "", "", "", geoStr);
            }
        }
    }

//    *********** override Fragment Lifecycle Methods ***************

    @Override
    public void onResume() {
        super.onResume();
        // hotMapPresenter follows the same lifecycle as the map view; the null check covers events
        // before onActivityCreated has run.
        if (this.hotMapPresenter != null) {
            this.hotMapPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.hotMapPresenter != null) {
            this.hotMapPresenter.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.hotMapPresenter != null) {
            this.hotMapPresenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.hotMapPresenter != null) {
            this.hotMapPresenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.hotMapPresenter != null) {
            this.hotMapPresenter.destroy();
        }
        // Unregisters the listener added in registerCallback so ApiManager stops calling into the
        // destroyed fragment.
        ApiManager.getInstance().removeStatusListener(this);
    }

//    *********** public Methods ***************

    public HotMapPresenter getOrCreatePresenter() {
        // Returns the existing presenter or a new one; the new one is not stored here, and the
        // caller assigns it.
        if (hotMapPresenter == null) {
            return new HotMapPresenter(getActivity());
        }
        return hotMapPresenter;
    }

    public void showOpenDialog() {
        // Without a context there are no resources for the dialog text, so nothing is shown or
        // tracked.
        if (this.getContext() == null) {
            return;
        }
        DialogUtils.showDialog(getActivity(), buildOpenDialogInfo(this.getContext()), new DialogUtils.Callback() {
            @Override
            public void onConfirm(String animation, BaseNetResponse response, String from) {
                if (HotMapFragment.this.getContext() == null || HotMapFragment.this.hotMapPresenter == null) {
                    return;
                }
                // Marks that the user asked to open before requesting the state change.
                // onOnlineStateChanged clears the mark when the new state arrives.
                HotMapFragment.this.hotMapPresenter.opened = true;
                ApiManager.getInstance().requestStateChange();
                TrackUtil.trackOpenDialogConfirm(HotMapFragment.this.getContext().getResources().getString(2131755708));
            }

            @Override
            public void onCancel(String animation, BaseNetResponse response, String from) {
                if (HotMapFragment.this.getContext() == null) {
                    return;
                }
                // Cancel makes no state-change request; it only resets the flag and redraws the
                // panel state.
                HotMapFragment.this.hotMapPresenter.opened = false;
                HotMapFragment.this.hotMapPresenter.updateState();
                TrackUtil.trackOpenDialogCancel(HotMapFragment.this.getContext().getResources().getString(2131755708));
            }
        });
        // The show event is recorded right after the dialog is requested, using the same message
        // string as the other open-dialog events.
        TrackUtil.trackOpenDialogShow(this.getContext().getResources().getString(2131755708));
    }

    public void showCloseDialog() {
        if (this.getContext() == null) {
            return;
        }
        // Confirming only resets the flag and redraws; unlike the open dialog, it makes no
        // state-change request, and no cancel handler is given.
        DialogUtils.showDialog(getActivity(), buildCloseDialogInfo(this.getContext()), new DialogUtils.Callback() {
            @Override
            public void onConfirm(String animation, BaseNetResponse response, String from) {
                if (HotMapFragment.this.getContext() == null || HotMapFragment.this.hotMapPresenter == null) {
                    return;
                }
                HotMapFragment.this.hotMapPresenter.opened = false;
                HotMapFragment.this.hotMapPresenter.updateState();
            }
        });
    }

    public DialogServiceProvider.DialogInfo buildOpenDialogInfo(final Context context) {
        // Two buttons: a non-positive one of type 2 and a positive one of type 1. The dismiss
        // listener tracks using the dialog message.
        DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.Builder()
                .setType(1)
                .setMessage(context.getResources().getString(2131755708))
                .setMessageType(1)
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder()
                        .setType(2)
                        .setPositive(false)
                        .setText(context.getResources().getString(2131755710))
                        .build())
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder()
                        .setType(1)
                        .setPositive(true)
                        .setText(context.getResources().getString(2131755709))
                        .build())
                .setListener(new DialogServiceProvider.DialogInfo.DialogListener() {
                    @Override
                    public void onDismiss() {
                        TrackUtil.trackOpenDialogDismiss(context.getResources().getString(2131755708));
                    }
                })
                .build();
        return dialogInfo;
    }

    public DialogServiceProvider.DialogInfo buildCloseDialogInfo(Context context) {
        // A single positive button and no dismiss listener.
        DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.Builder()
                .setType(1)
                .setMessage(context.getResources().getString(2131755706))
                .setMessageType(1)
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder()
                        .setType(1)
                        .setPositive(true)
                        .setText(context.getResources().getString(2131755707))
                        .build())
                .build();
        return dialogInfo;
    }

    /**
     * Receives loader results. Successful data is handled only while a route callback from
     * onRouteRequest is stored.
     */
    private class HotMapDataCallback
            implements HotMapLoader.Callback {

        /**
         * Created lazily on the first data that arrives with a live context, then reused. It is
         * bound to the base map presenter.
         */
        private HotMapDataProcessor dataProcessor;

        @Override
        public void onHotMapDataPreDealOk(String reason, XHotMapInfoResponse.XHotMapInfo data) {
            // With no stored route callback, the data is dropped, including the presenter updates
            // below.
            if (routeCallback != null) {
                routeCallback.onResult(reason);

                // The route callback hears the reason even when data is null; only non-null data
                // is processed further.
                if (data != null) {
                    try {
                        // A detached fragment has no context, so processing stops after the
                        // callback has been told.
                        if (getContext() == null) {
                            return;
                        }

                        if (this.dataProcessor == null) {
                            this.dataProcessor = new HotMapDataProcessor(presenter, getContext());
                        }

                        this.dataProcessor.process(data);

                        // 将调度中心点标记及热力图数据设置给presenter
                        if (data.dispCenter != null && hotMapPresenter != null) {
                            // The center's lat and lng are unboxed with doubleValue, so a null
                            // coordinate throws into the catch below, which only logs it.
                            dispCenter = data.dispCenter;
                            hotMapPresenter.setCenterMarker(new MarkerProvider.MarkerInfo(dispCenter.lat.doubleValue(),
                                    dispCenter.lng.doubleValue(), dispCenter.name, 4, null));
                            // Data without a dispatch center is still processed, but it is not
                            // passed to hotMapPresenter.
                            hotMapPresenter.setHotMapInfo(data);
                        }
                    } catch (Exception e) {
                        LogHelper.getInstance().log("XHomeFragment --> ", "onHotMapDataPreDealOk: " + e);
                    }
                }
            }
        }

        @Override
        public void onHotMapDataFailed(String reason) {
            // On failure the presenter's data is cleared, and the route callback is not told.
            if (hotMapPresenter != null) {
                hotMapPresenter.clearData();
            }
        }
    }

    private class HotMapControlListener implements HotMapPresenter.ControlListener {
        @Override
        public void onTrafficClick() {
            // Flips the local flag and the map view's traffic layer together, then passes the new
            // state to hotMapPresenter.
            if (trafficEnabled) {
                mapRouterView.setTrafficEnabled(false);
                trafficEnabled = false;
            } else {
                mapRouterView.setTrafficEnabled(true);
                trafficEnabled = true;
            }
            if (hotMapPresenter != null) {
                hotMapPresenter.setTrafficState(Boolean.valueOf(trafficEnabled));
            }
            TrackUtil.trackTrafficClick();
        }

        @Override
        public void onOverviewClick() {
            // Turns traffic on through the base helper and map presenter, leaving the
            // trafficEnabled flag unchanged.
            HotMapFragment.this.setTrafficEnabled(true);
        }

        @Override
        public void onLocateClick() {
            HotMapFragment.this.presenter.locate();
            TrackUtil.trackLocateClick();
        }

        @Override
        public void onHeatMapClick() {
            // When online, the open dialog is shown. When offline with a non-empty hot-map
            // setting, the close dialog is shown. Otherwise the flag is reset and the panel
            // redrawn directly.
            if (ApiManager.getInstance().isOnline()) {
                HotMapFragment.this.showOpenDialog();
            } else {
                if (!StringUtils.isEmpty(SettingPreferences.getInstance().getHotMapSetting())) {
                    HotMapFragment.this.showCloseDialog();
                } else {
                    hotMapPresenter.opened = false;
                    hotMapPresenter.updateState();
                }
            }
            // Tracks the click with the last dispatch center, which is null before any data with a
            // center has arrived.
            TrackUtil.trackHeatMapClick(HotMapFragment.this.dispCenter);
        }

        @Override
        public void onBackClick() {
            // With no activity the fragment is detached, so the click is ignored and not tracked.
            if (getActivity() != null) {
                getActivity().finish();
                TrackUtil.trackBackClick();
            }
        }
    }

}
