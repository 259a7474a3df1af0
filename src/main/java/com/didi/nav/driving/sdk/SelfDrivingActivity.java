/*
 * Runs the home map screen of the self-driving flow, where the user picks a destination and starts
 * navigation or multi-route planning. A destination comes from one of three sources: a tap or long
 * press on the map (sent through an async reverse geocode), a result returned by the search page,
 * or the voice assistant. Each of these ends in showPoiCard, which stores the target fields,
 * places the end marker and fills the card. Device location from the location SDK updates
 * mCurLatLng, the first camera centering and the city lookup. Because the map arrives
 * asynchronously, mapPresenter and didiMap stay null until onMapReady, and most methods guard
 * against that. Whether the car marker may follow the device is decided in updateAllowCarMove,
 * combining gestures, camera animations, the selected target and an 8-second auto-locate timer.
 */
package com.didi.nav.driving.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.map.core.poi.MapLabel;
import com.didi.map.core.poi.MapPoi;
import com.didi.map.core.poi.OnMapPoiClickListener;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapOptions;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.assistant.AssistantSdkParam;
import com.didi.map.sdk.assistant.TextContentCallback;
import com.didi.map.sdk.assistant.net.bubble.TextContent;
import com.didi.map.sdk.assistant.ui.AssistantDialog;
import com.didi.map.sdk.assistant.ui.AssistantUiManager;
import com.didi.map.sdk.assistant.ui.AssistantView;
import com.didi.map.sdk.fullscreen.CutoutChecker;
import com.didi.map.sdk.fullscreen.FullScreenUtils;
import com.didi.map.sdk.fullscreen.callback.CutoutCallback;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.nav.driving.sdk.map.SelfDrivingMapPresenter;
import com.didi.nav.driving.sdk.multiroutes.SelfMultiRoutesActivity;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.nav.driving.sdk.navi.SelfNaviDriverInfo;
import com.didi.nav.driving.sdk.params.KeyReportLauncher;
import com.didi.nav.driving.sdk.params.PoiParamHelper;
import com.didi.nav.driving.sdk.params.SelfDrivingParams;
import com.didi.nav.driving.sdk.params.SugAddressManagerCallback;
import com.didi.nav.driving.sdk.params.SugPageLauncher;
import com.didi.nav.driving.sdk.params.UserInfoCallback;
import com.didi.nav.driving.sdk.state.NaviStateListener;
import com.didi.nav.driving.sdk.state.NaviStateManager;
import com.didi.nav.driving.sdk.util.AnimationFactory;
import com.didi.sdk.keyreport.tools.DisplayUtils;
import com.didi.nav.driving.sdk.util.DistanceFormatter;
import com.didi.nav.driving.sdk.util.SelfDrivingConfig;
import com.didi.nav.driving.sdk.util.SelfDrivingPreferences;
import com.didi.nav.driving.sdk.util.SelfDrivingTracker;
import com.didi.nav.driving.sdk.util.SelfDrivingUtils;
import com.didi.nav.sdk.common.NavSdkConfig;
import com.didi.nav.sdk.common.assistant.AssistantActionCallback;
import com.didi.nav.sdk.common.assistant.AssistantManager;
import com.didi.nav.sdk.common.assistant.AssistantTracker;
import com.didi.nav.sdk.common.assistant.AssistantViewListener;
import com.didi.nav.sdk.common.assistant.MainPageCallback;
import com.didi.nav.sdk.common.assistant.SugPageCallBack;
import com.didi.nav.sdk.common.assistant.bean.EndPoiData;
import com.didi.nav.sdk.common.utils.EventTracker;
import com.didi.nav.driving.sdk.location.GeoUtils;
import com.didi.nav.driving.sdk.location.LocationUtils;
import com.didi.nav.sdk.common.utils.NavLog;
import com.didi.nav.sdk.common.utils.NavTrace;
import com.didi.nav.sdk.common.utils.ToastUtil;
import com.didi.nav.sdk.common.widget.NavButtonWidget;
import com.didi.nav.sdk.common.widget.skin.SkinManager;
import com.didi.nav.sdk.driver.info.DriverInfoHolder;
import com.didi.sdk.keyreport.KeyReportCallback;
import com.didi.sdk.util.StringUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * At most one instance is tracked at a time through the static activityRef. Creating a new
 * instance finishes the previously tracked one.
 */
public class SelfDrivingActivity extends FragmentActivity {

    private static final String TAG = "sdsdk-SDActivity";

    /**
     * Lets the static methods reach the live instance without keeping a finished activity
     * reachable. It is cleared by finishCurrent, and by onDestroy only when it still points to the
     * instance being destroyed.
     */
    private static WeakReference<Activity> activityRef;

    private FrameLayout mapContainer;

    private DidiMap didiMap;

    private MapView mapView;

    private TextView searchInput;

    private TextView poiNameText;

    private TextView poiAddressText;

    private TextView distanceText;

    private TextView durationText;

    private TextView voiceTipText;

    private View searchLayout;

    private View poiCardView;

    private View errorView;

    private View routeLoadingView;

    private ImageView loadingIcon;

    private ImageView voiceButtonIcon;

    private View voiceGuideView;

    private View voiceTipView;

    private View voiceButtonView;

    private NavButtonWidget reportButton;
    private NavButtonWidget conditionButton;
    private NavButtonWidget locateButton;

    private SelfDrivingMapPresenter mapPresenter;

    private String searchHint;

    private Animation locateAnimation;

    /**
     * Cached value for getBottomOffset. Zero means it has not been measured yet.
     */
    private int bottomOffset;

    /**
     * Mirrors the state reported by mainPageCallback.onAssistantStateChanged. While it is true,
     * the voice button, tip and guide show a toast instead of activating the assistant.
     */
    private boolean isVoiceAssistOn;

    /**
     * Filled only by requestCurrentCityId. While it is empty, each location update triggers a
     * lookup, and the search entry points fall back to the city saved in preferences.
     */
    private String cityId;

    private String cityName;

    /**
     * Keeps at most one city reverse-geocode request in flight. Both the success and failure
     * callbacks reset it, so a later location update can retry.
     */
    private boolean reverseGeoRequesting;

    /**
     * Static entry point that logs the call and delegates to finishCurrent.
     */
    public static void destroyActivity() {
        NavLog.debug(TAG, "destroyActivity");
        finishCurrent();
    }

    /**
     * Does nothing when no instance is recorded. Otherwise it finishes the instance if it is still
     * reachable and always drops the reference, so a second call is a no-op.
     */
    public static void finishCurrent() {
        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
        activityRef = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SelfDrivingUtils.init();

        NavSdkConfig.getInstance().setLogDir(Environment.getExternalStorageDirectory().toString() + "/.KF_WL/");

        // Finishes any earlier tracked instance before this one registers itself, so only the
        // newest screen stays tracked.
        finishCurrent();

        activityRef = new WeakReference<>(this);

        // Preferences are initialised for the current user id before any value is read from them;
        // the traffic flag on the next line depends on this.
        SelfDrivingPreferences.getInstance(this).init(SelfDrivingParams.getInstance().getProvider().getUid());

        // Loaded before initViews so that the condition button icon set there matches the stored
        // traffic state.
        conditionEnabled = SelfDrivingPreferences.getInstance(this).isTrafficEnabled();

        handleSchemeIntent();

        FullScreenUtils.setupFullScreen(this);

        setContentView(R.layout.fsdk_activity_self_driving);

        // The cutout result only adjusts the status bar layer height. sugSearcher is a field
        // initializer, so it already exists when this callback runs.
        CutoutChecker.check(this, false, new CutoutCallback() {
            @Override
            public void onResult(boolean isCutout) {
                resizeStatusBar(isCutout);
            }
        });

        // Registered before initViews, so the action and main-page callbacks are in place before
        // the voice button, guide or tips are created there.
        registerAssistantCallbacks();

        initViews();

        // High-frequency updates feed mLocationListener until onDestroy removes them.
        DIDILocationUpdateOption option = new DIDILocationUpdateOption();
        option.setModuleKey("selfdriving_for_driver");
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        DIDILocationManager.getInstance(this).requestLocationUpdates(mLocationListener, option);

        // The terminal id and key are published to the shared holder here and reset to empty
        // strings in onDestroy.
        DriverInfoHolder.getInstance().setInfo(SelfDrivingParams.getInstance().getTerminalId(), SelfDrivingParams.getInstance().getAccKey());

        EventTracker.create("map_selfdriving_homepage_sw")
                .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                .send();

        // Listens on the local broadcast bus for map setting changes. The same action string is
        // checked again inside the receiver, and onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(settingReceiver, new IntentFilter("android.intent.action.SettingDirectionReceiver"));
    }

    /**
     * With a cutout, 4dp is added to the system status bar height. For example, at density 3 a
     * 72px status bar becomes 72 + 12 = 84px. The cutout flag is also passed to sugSearcher for
     * the search page.
     */
    private void resizeStatusBar(boolean isCutout) {
        sugSearcher.setCutout(isCutout);

        View statusBar = findViewById(R.id.fsdk_detail_status_layer);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        if (isCutout) {
            params.height = FullScreenUtils.getStatusBarHeight(getApplication()) + DisplayUtils.dpToPx(this, 4.0f);
        } else {
            params.height = FullScreenUtils.getStatusBarHeight(getApplication());
        }
        float desity = getResources().getDisplayMetrics().density;
        NavLog.debug(TAG, "resizeStatusbar-isCutout:" + isCutout + ". height:" + params.height + ", density:" + desity);
        statusBar.setLayoutParams(params);
    }

    private void handleSchemeIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            NavLog.debug(TAG, "handleScheme-intent:" + intent.getData());
        }
    }

    /**
     * Binds all views, installs the click handlers, applies the skin and icons, and creates the
     * map view. The map itself becomes usable only later, in onMapReady.
     */
    private void initViews() {
        poiCardView = findViewById(R.id.fsdk_self_driving_bottom_card);
        searchLayout = findViewById(R.id.fsdk_self_driving_poi_search);
        errorView = findViewById(R.id.fsdk_self_driving_poi_error);
        routeLoadingView = findViewById(R.id.fsdk_self_driving_route_loading);
        searchInput = findViewById(R.id.fsdk_self_driving_top_search);
        reportButton = (NavButtonWidget) findViewById(R.id.fsdk_self_driving_top_week_report);
        conditionButton = (NavButtonWidget) findViewById(R.id.fsdk_self_driving_top_condition);
        locateButton = (NavButtonWidget) findViewById(R.id.fsdk_self_driving_top_locate);
        poiNameText = findViewById(R.id.fsdk_self_driving_poi_name);
        poiAddressText = findViewById(R.id.fsdk_self_driving_poi_address);
        distanceText = findViewById(R.id.fsdk_self_driving_poi_distance);
        durationText = findViewById(R.id.fsdk_self_driving_poi_eta);
        loadingIcon = findViewById(R.id.fsdk_self_driving_loading_icon);
        mapContainer = findViewById(R.id.fsdk_self_driving_mapview_container);

        // Uses the configured hint when one is set, otherwise the default string resource. The
        // same hint is passed on to the search page.
        searchHint = SelfDrivingConfig.getSearchHint(this);
        if (TextUtils.isEmpty(searchHint)) {
            searchHint = getResources().getString(R.string.fsdk_sug_search_hint);
        }
        searchInput.setHint(searchHint);
        searchInput.setText("");

        // The voice button, guide and tips are built only when the map setting allows the voice
        // assistant. settingReceiver can build them later if the setting changes.
        if (MapSettingManager.getInstance(this).isAllowVoiceAssist()) {
            inflateVoiceButton();
            showVoiceGuide();
            showVoiceTips();
        }

        findViewById(R.id.fsdk_self_driving_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.create("map_selfdriving_homepage_back")
                        .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                        .send();
                onBackPressed();
            }
        });

        // Opens the search page. The city comes from the last reverse geocode, or from preferences
        // when that is still empty. The result comes back to onActivityResult under
        // DEFAULT_REQUEST_CODE.
        findViewById(2131298623).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SelfDrivingUtils.isFastClick()) {
                    return;
                }
                EventTracker.create("map_selfdriving_homepage_search")
                        .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                        .send();
                String cityId = SelfDrivingActivity.this.cityId;
                String cityName = SelfDrivingActivity.this.cityName;
                if (TextUtils.isEmpty(cityId)) {
                    cityId = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getCityId();
                }
                if (TextUtils.isEmpty(cityName)) {
                    cityName = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getCityName();
                }
                sugSearcher.startSugPage(SelfDrivingActivity.this, searchHint, cityId, cityName, DEFAULT_REQUEST_CODE);
            }
        });

        // The tracked status is the value before the toggle. Taps before the map is ready are
        // tracked but change nothing. The new state is persisted so that onResume and the next
        // launch restore it.
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.create("map_selfdriving_homepage_condition")
                        .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                        .put("status", conditionEnabled ? "1" : "0")
                        .send();

                if (didiMap == null) {
                    return;
                }

                if (conditionEnabled) {
                    conditionEnabled = false;
                    didiMap.setTrafficEnabled(false);
                    conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_off);
                } else {
                    conditionEnabled = true;
                    didiMap.setTrafficEnabled(true);
                    conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_on);
                }
                SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).setTrafficEnabled(conditionEnabled);
            }
        });

        // reportCallback swaps the assistant page registration while the report screen is open and
        // restores the main page when it closes.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SelfDrivingUtils.isFastClick()) {
                    return;
                }
                EventTracker.create("map_selfdriving_homepage_report")
                        .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                        .send();
                KeyReportLauncher.getInstance().show(SelfDrivingActivity.this, reportCallback);
            }
        });

        // Setting mAllowCarMove lets updateAllowCarMove grant car movement even while a target is
        // shown. Any pending auto-locate run is cancelled because the user has just re-centred the
        // map.
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SelfDrivingUtils.isFastClick()) {
                    return;
                }
                mAllowCarMove = true;
                handler.removeCallbacks(autoLocateTask);
                // Moves to the device position and re-zooms to level 18.
                moveToCurrentLocation(true);
            }
        });

        conditionButton.applySkin(SkinManager.getSkin());
        reportButton.applySkin(SkinManager.getSkin());
        locateButton.applySkin(SkinManager.getSkin());

        // Starts navigation to the current target, with poiSourceType recorded as the source of
        // the selection. startNavi rejects the call when there is no target or city id.
        findViewById(R.id.fsdk_self_driving_real_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfDrivingTracker.trackStartNavi(poiSourceType, "1");
                startNavi(mCurLatLng, targetLatLng, targetPoiId, targetName, targetCityId);
            }
        });

        // The multi-route button is shown only when enabled in config and launches the route
        // screen with the current target. When it is hidden, another view in the bottom card gets
        // the background drawable meant for that layout.
        if (SelfDrivingConfig.isMultiRouteEnabled()) {
            findViewById(R.id.fsdk_self_driving_multi_route).setVisibility(View.VISIBLE);
            findViewById(R.id.fsdk_self_driving_multi_route).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SelfDrivingUtils.isFastClick()) {
                        return;
                    }
                    SelfNaviDriverInfo driverInfo = new SelfNaviDriverInfo();
                    driverInfo.setUid(SelfDrivingParams.getInstance().getProvider().getUid());
                    driverInfo.setToken(SelfDrivingParams.getInstance().getProvider().getToken());
                    driverInfo.setSource(6);
                    SelfMultiRoutesActivity.start(SelfDrivingActivity.this, cityId, cityName, targetPoiId, targetName, targetLatLng, poiSourceType, driverInfo);
                    SelfDrivingTracker.trackMultiRoute();
                }
            });
        } else {
            findViewById(R.id.fsdk_self_driving_multi_route).setVisibility(View.GONE);
            findViewById(2131298636).setBackgroundResource(R.drawable.fsdk_bg_bottom_start_noformulroute);
        }

        if (conditionEnabled) {
            conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_on);
        } else {
            conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_off);
        }
        reportButton.setIcon(R.drawable.fsdk_icon_self_driving_report);
        locateButton.setIcon(R.drawable.fsdk_icon_self_driving_locate);

        // Returns true so that every touch on the card and the search layout is consumed there and
        // is not passed on.
        View.OnTouchListener blocker = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        poiCardView.setOnTouchListener(blocker);
        searchLayout.setOnTouchListener(blocker);

        // Retries the reverse geocode for the last requested point in requestPoiLatLng. When no
        // point was ever requested, requestEndPoi only resets the card.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestEndPoi(FROM_MAPPOI);
            }
        });

        locateAnimation = AnimationFactory.createLoadingAnimation();
        loadingIcon.setAnimation(locateAnimation);

        // Starts with both the card and the search layout hidden and with no selected POI in the
        // helper.
        resetPoiCard();

        // onMapReady checks mapView because onDestroy nulls it, and the map may become ready after
        // the activity is gone. The presenter is created before initMapSettings because that
        // method uses it.
        MapOptions didiOption = new MapOptions();
        didiOption.setFeatureEnabled(false);
        mapView = new MapView(this, 2, didiOption);
        NavTrace.markMapViewCreated();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(DidiMap diDiMap) {
                if (mapView == null) {
                    return;
                }
                NavLog.debug(TAG, "onMapReady didiMap:" + diDiMap);
                mapPresenter = new SelfDrivingMapPresenter(SelfDrivingActivity.this, diDiMap);
                didiMap = diDiMap;
                initMapSettings();
            }
        });

        mapContainer.addView(mapView);
        NavLog.debug(TAG, "onCreate: mMapView:" + mapView.hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        if (didiMap != null) {
            didiMap.onResume();
        }

        // Registered again on every resume because reportCallback replaces the registration while
        // the report screen is open.
        AssistantManager.getInstance().registerPageCallback("main_page", mainPageCallback);

        AssistantManager.getInstance().resume(TAG);

        // Re-reads the persisted traffic flag, which the toggle and the assistant callback also
        // write, so the map layer and the icon follow the stored value. It is skipped until the
        // map is ready.
        if (didiMap != null) {
            conditionEnabled = SelfDrivingPreferences.getInstance(this).isTrafficEnabled();
            if (conditionEnabled) {
                didiMap.setTrafficEnabled(true);
                conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_on);
            } else {
                didiMap.setTrafficEnabled(false);
                conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_off);
            }
        }

        // The navigation state listener is registered only between onResume and onPause.
        NaviStateManager.getInstance(this).register(naviStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        // Any open assistant dialog is dismissed. The voice button, which is made invisible while
        // the dialog is shown, is made visible again if the setting still allows it.
        AssistantUiManager.dismiss(SelfDrivingActivity.this);

        if (voiceButtonView != null && MapSettingManager.getInstance(SelfDrivingActivity.this).isAllowVoiceAssist()) {
            voiceButtonView.setVisibility(View.VISIBLE);
        }

        AssistantManager.getInstance().pause(TAG);

        NaviStateManager.getInstance(this).unregister(naviStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        NavLog.debug(TAG, "onDestroy");

        super.onDestroy();

        // The reference is cleared only if it still points to this instance, so a newer instance
        // that has already registered keeps its reference.
        if (activityRef != null && activityRef.get() == this) {
            activityRef = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        // The pending auto-locate run is removed before the handler and task are nulled. The
        // gesture callbacks check both for null before using them.
        if (handler != null && autoLocateTask != null) {
            handler.removeCallbacks(autoLocateTask);
        }
        handler = null;
        autoLocateTask = null;

        DIDILocationManager.getInstance(this).removeLocationUpdates(mLocationListener);

        // The last position is saved so that initMapSettings on the next launch can use it when no
        // last known location is available.
        SelfDrivingPreferences.getInstance(this).saveLastLatLng(mCurLatLng);

        SelfDrivingPreferences.getInstance(this).release();

        AssistantUiManager.dismiss(this);
        AssistantManager.getInstance().release();

        if (mainPageCallback != null) {
            mainPageCallback = null;
        }

        if (assistantCallback != null) {
            assistantCallback = null;
        }

        if (reportCallback != null) {
            reportCallback = null;
        }

        NaviStateManager.getInstance(this).release();
        DriverInfoHolder.getInstance().setInfo("", "");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingReceiver);
    }

    /**
     * Only a successful search result with data is handled. Setting poiSelected makes a blank-map
     * tap keep the card, and makes the back button clear the selection instead of leaving the
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DEFAULT_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null) {
                poiSelected = true;
                searchInput.setText(addressResult.address.base_info.displayname);
                showPoiCard(addressResult.address.base_info, FROM_SEARCH);
                openAddressSearch(addressResult.address);
                SelfDrivingTracker.trackSugSelected();
            } else {
                poiSelected = false;
                NavLog.error(TAG, "AResult:null");
            }
        }
    }

    /**
     * The current destination, written by showPoiCard and read by startNavi and the multi-route
     * button. A null targetLatLng means no destination is selected, which updateAllowCarMove uses
     * to allow car movement.
     */
    private LatLng targetLatLng;
    /**
     * The last point tapped or long-pressed on the map. It is created once and then updated in
     * place by onMapPoiSelected, and requestEndPoi reuses it for retries.
     */
    private LatLng requestPoiLatLng;
    private String targetPoiId;
    private String targetName;
    private String targetCityId;

    /**
     * Source codes stored in poiSourceType and passed to the trackers. FROM_MAP_POI is used only
     * when clearing through selectPoi, while map taps and long presses use FROM_MAPPOI.
     */
    private static final int FROM_MAP_POI = 0;
    private static final int FROM_SEARCH = 1;
    private static final int FROM_MAPPOI = 2;
    private static final int FROM_VOICE_ASSIST = 3;

    /**
     * Zoom used for the first camera move and whenever moveCameraToWithZoom is asked to zoom.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 18f;
    private static final int DEFAULT_REQUEST_CODE = 100;

    /**
     * The start position is chosen in this order: the last known device location, then the
     * position cached in preferences, then a fixed fallback coordinate. The car marker is placed
     * for the first two only. mFirstMoveToCenter records whether the camera move started; if it
     * did not, the location listener retries on each update.
     */
    private void initMapSettings() {
        if (didiMap == null) {
            NavLog.error(TAG, "initMapSettings mDidiMap == null");
            return;
        }
        didiMap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));

        didiMap.setTrafficEnabled(conditionEnabled);

        UiSettings uiSettings = didiMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(false);

        if (mapPresenter != null) {
            mapPresenter.setCameraPosition(didiMap.getCameraPosition());
        }

        mCurLatLng = SelfDrivingUtils.getLastKnownLatLng(this);
        if (mCurLatLng == null) {
            LatLng cachedLatLng = SelfDrivingPreferences.getInstance(this).getLastLatLng();
            if (cachedLatLng != null) {
                NavLog.debug(TAG, "initMapSettings:usecache ok:" + cachedLatLng);
                mCurLatLng = cachedLatLng;
                if (mapPresenter != null) {
                    mapPresenter.setCarPosition(cachedLatLng);
                }
            } else {
                NavLog.debug(TAG, "initMapSettings:usecache fail");
                mCurLatLng = new LatLng(39.90881451094423, 116.39735698699951);
            }
        } else {
            NavLog.debug(TAG, "initMapSettings:LastKnownLoc ok:" + mCurLatLng);
            if (mapPresenter != null) {
                mapPresenter.setCarPosition(mCurLatLng);
            }
        }

        if (mapPresenter != null) {
            mapPresenter.refresh();
        }

        mFirstMoveToCenter = moveCameraTo(mCurLatLng);
        NavLog.debug(TAG, "initMapSettings:mFirstMoveToCenter = " + mFirstMoveToCenter + ", mCurLatLng = " + mCurLatLng);

        // A tap on empty map clears the card only when the selection did not come from the search
        // page.
        didiMap.setOnMapClickListener(new DidiMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
                NavLog.debug(TAG, "click map no poi");
                if (!poiSelected) {
                    selectPoi(null);
                }
            }
        });

        // Map POI positions use integer degrees times one million. For example, 31230416 / 1000000
        // gives 31.230416. Both taps and long presses go through reverse geocoding rather than
        // using the POI data directly.
        didiMap.setOnMapPoiClickListener(new OnMapPoiClickListener() {
            @Override
            public void onPoiClick(MapPoi poi) {
                if (poi.getPosition() != null) {
                    double lat = poi.getPosition().getLatitudeE6() * 1d / 1000000;
                    double lng = poi.getPosition().getLongitudeE6() * 1d / 1000000;
                    NavLog.debug(TAG, "click map poi：" + lat + ", " + lng);
                    onMapPoiSelected(lat, lng, FROM_MAPPOI);
                } else {
                    NavLog.debug(TAG, "click map poi：null");
                }
            }

            @Override
            public void onLabelClick(MapLabel label) {

            }
        });

        didiMap.setOnMapLongClickListener(new DidiMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latlng) {
                NavLog.debug(TAG, "longclick map：" + latlng.latitude + ", " + latlng.longitude);
                onMapPoiSelected(latlng.latitude, latlng.longitude, FROM_MAPPOI);
            }
        });

        // Pressing the map stops the car following and cancels the auto-locate timer. Moving the
        // map shows the locate button. When the map settles, the timer is rescheduled for 8000 ms,
        // after which autoLocateTask asks updateAllowCarMove to allow movement again.
        didiMap.addOnMapGestureListener(new MapGestureAdapter() {
            @Override
            public boolean onDown(float x, float y) {
                mAllowCarMove = false;
                if (handler != null && autoLocateTask != null) {
                    handler.removeCallbacks(autoLocateTask);
                }
                updateAllowCarMove("onDown", false);
                return super.onDown(x, y);
            }

            @Override
            public boolean onMove(float x, float y) {
                locateButton.setVisibility(View.VISIBLE);
                return super.onMove(x, y);
            }

            @Override
            public void onMapStable() {
                if (handler != null && autoLocateTask != null) {
                    handler.removeCallbacks(autoLocateTask);
                    handler.postDelayed(autoLocateTask, 8000);
                }
                super.onMapStable();
            }
        });
    }

    /**
     * Passing null clears the destination and hides the card.
     */
    private void selectPoi(RpcPoiBaseInfo endPoiBaseInfo) {
        showPoiCard(endPoiBaseInfo, FROM_MAP_POI);
    }

    /**
     * With null, it clears the marker, target and assistant end point and returns false. Before
     * the map is ready it only resets the card and returns false. Otherwise it fills the card,
     * stores the target, places the marker, zooms to it and shows distance and time from the
     * current position.
     */
    private boolean showPoiCard(RpcPoiBaseInfo maxPercentPoi, int showType) {
        if (maxPercentPoi == null) {
            if (mapPresenter != null) {
                mapPresenter.removeEndMarker();
            }
            targetLatLng = null;
            updateAllowCarMove("resetPoiCardData-null", true);
            targetPoiId = "";
            targetName = "";
            AssistantManager.getInstance().setEndPoi((RpcPoiBaseInfo) null);
            resetPoiCard();
            return false;
        } else {
            if (mapPresenter == null) {
                resetPoiCard();
                return false;
            }
            showPoiState();

            NavLog.debug(TAG, "resetPoiCardData:" + maxPercentPoi.toString());
            PoiParamHelper.getInstance().setSelectedPoi(maxPercentPoi);
            poiNameText.setText(maxPercentPoi.displayname);
            poiAddressText.setText(maxPercentPoi.address);
            targetLatLng = new LatLng(maxPercentPoi.lat, maxPercentPoi.lng);
            targetPoiId = maxPercentPoi.poi_id;
            targetName = maxPercentPoi.displayname;
            AssistantManager.getInstance().setEndPoi(maxPercentPoi);
            // A shown destination stops the car from moving the view. Later grants succeed only
            // through mAllowCarMove, set by the locate button.
            updateAllowCarMove("resetPoiCardData-show", false);
            poiSourceType = showType;
            // Formatted with %d, so city_id must be an integral type or String.format throws.
            targetCityId = String.format("%d", maxPercentPoi.city_id);

            if (mapPresenter != null) {
                mapPresenter.addEndMarker(targetLatLng);
            }
            // Zooms to level 18 on the target. This also hides the locate button, so the next line
            // shows it again to allow returning to the device position.
            moveCameraToWithZoom(targetLatLng, true);
            locateButton.setVisibility(View.VISIBLE);

            if (mCurLatLng == null) {
                mCurLatLng = LocationUtils.getLastKnownLocation(this);
            }
            if (mCurLatLng != null) {
                // The straight-line distance is truncated to int and formatted into two strings:
                // element 0 is shown as the distance and element 1 as the duration. With no known
                // position, both fields are blanked.
                String[] mileage = DistanceFormatter.format((int) GeoUtils.distance(mCurLatLng, targetLatLng));
                distanceText.setText(mileage[0]);
                durationText.setText(mileage[1]);
            } else {
                distanceText.setText("");
                durationText.setText("");
            }

            return true;
        }
    }

    /**
     * Returns the camera to the locate position derived from mCurLatLng without changing the zoom.
     * It is used when the back button clears a selection.
     */
    private boolean moveCameraToStartPoint() {
        return moveCameraToWithZoom(SelfDrivingUtils.getLocateLatLng(this, mCurLatLng), false);
    }

    private boolean moveToCurrentLocation(boolean needZoom) {
        return moveCameraToWithZoom(SelfDrivingUtils.getLocateLatLng(this, mCurLatLng), needZoom);
    }

    private boolean moveCameraTo(LatLng latLng) {
        return moveCameraToWithZoom(latLng, false);
    }

    /**
     * Returns false without moving when the position is invalid or the map is not ready, which is
     * why mFirstMoveToCenter can stay false. Otherwise it disables car movement and animates the
     * camera; with needZoom it also resets tilt and bearing to 0. mCameraCallback re-evaluates car
     * movement when the animation finishes or is cancelled.
     */
    private boolean moveCameraToWithZoom(LatLng latLng, boolean needZoom) {
        if (SelfDrivingUtils.isInvalidLatLng(latLng) || didiMap == null) {
            return false;
        }
        updateAllowCarMove("requestMoveToCenter", false);
        if (needZoom) {
            didiMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, DEFAULT_ZOOM_LEVEL, 0f, 0f)), mCameraCallback);
        } else {
            didiMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), mCameraCallback);
        }
        locateButton.setVisibility(View.GONE);
        return true;
    }

    /**
     * Reuses requestPoiLatLng by overwriting its fields, so any holder of the old object sees the
     * new point.
     */
    private boolean onMapPoiSelected(double requestLat, double requestLng, int showType) {
        EventTracker.create("map_selfdriving_homepage_change")
                .put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                .send();
        if (requestPoiLatLng == null) {
            requestPoiLatLng = new LatLng(requestLat, requestLng);
        } else {
            requestPoiLatLng.latitude = requestLat;
            requestPoiLatLng.longitude = requestLng;
        }
        return requestEndPoi(showType);
    }

    /**
     * Returns true as soon as the request is sent, not when a POI is found. Only the first
     * reverse-geocode result is used. An empty result, a null first entry or a failure all switch
     * to the error view, whose click retries with the same point.
     */
    private boolean requestEndPoi(final int showType) {
        if (requestPoiLatLng == null) {
            NavLog.error(TAG, "requestEndPointPoi:mRequestPoiLatLng == null");
            resetPoiCard();
            return false;
        }
        // The searching state is shown before the request so that the loading animation runs while
        // the request is pending.
        showSearchingState();
        if (mCurLatLng == null) {
            mCurLatLng = LocationUtils.getLastKnownLocation(this);
        }

        ReverseGeoParam param = PoiParamHelper.getInstance().buildReverseGeoParam(mCurLatLng, requestPoiLatLng);
        if (param == null) {
            NavLog.error(TAG, "requestEndPointPoi:reverseGeoParam:null");
            resetPoiCard();
            return false;
        }
        NavLog.debug(TAG, "requestEndPointPoi:" + param);

        PoiBaseApiFactory.getPoiApi(this).reverseGeo(param, new ResultCallback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {

                if (reverseGeoResult != null
                        && reverseGeoResult.rego_result != null
                        && reverseGeoResult.rego_result.size() != 0) {
                    RpcPoi rpcPoi = reverseGeoResult.rego_result.get(0);
                    if (rpcPoi == null || rpcPoi.base_info == null) {
                        NavLog.error(TAG, "requestEndPointPoi onSuccess not empty, but first index is null");
                        showErrorState();
                    } else {
                        NavLog.debug(TAG, "requestEndPointPoi onSuccess");
                        showPoiCard(rpcPoi.base_info, showType);
                    }
                } else {
                    NavLog.error(TAG, "requestEndPointPoi onSuccess but empty, reverseGeoResult:" + reverseGeoResult);
                    showErrorState();
                }
            }

            @Override
            public void onFail(IOException e) {
                NavLog.error(TAG, "requestEndPointPoi onFail e:" + e.getMessage());
                showErrorState();
            }
        });

        return true;
    }

    /**
     * Each of these state methods sets the visibility of the card, the search layout and, here,
     * the error and loading views. Every state except searching cancels the loading animation if
     * it has started.
     */
    private void showSearchingState() {
        poiCardView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        routeLoadingView.setVisibility(View.VISIBLE);
        if (locateAnimation != null) {
            locateAnimation.startNow();
        }
    }

    private void showErrorState() {
        poiCardView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        routeLoadingView.setVisibility(View.GONE);
        if (locateAnimation != null && locateAnimation.hasStarted()) {
            locateAnimation.cancel();
        }
    }

    private void showPoiState() {
        poiCardView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        if (locateAnimation != null && locateAnimation.hasStarted()) {
            locateAnimation.cancel();
        }
    }

    /**
     * Also clears the selected POI in PoiParamHelper; showPoiCard sets it again when a new card is
     * shown.
     */
    private void resetPoiCard() {
        poiCardView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        if (locateAnimation != null && locateAnimation.hasStarted()) {
            locateAnimation.cancel();
        }
        PoiParamHelper.getInstance().setSelectedPoi((RpcPoiBaseInfo) null);
    }

    /**
     * While a search selection is active, back returns the camera to the start point and clears
     * the card and search text instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (poiSelected) {
            moveCameraToStartPoint();
            selectPoi(null);
            searchInput.setText("");
            poiSelected = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reverse geocodes the device position, passing the same point as both origin and target, to
     * learn the current city. The city is saved to preferences only when both the id and the name
     * are non-empty.
     */
    private void requestCurrentCityId(final LatLng requestPoiLatLng) {
        if (reverseGeoRequesting) {
            return;
        }

        if (requestPoiLatLng == null) {
            return;
        }

        reverseGeoRequesting = true;

        ReverseGeoParam param = PoiParamHelper.getInstance().buildReverseGeoParam(requestPoiLatLng, requestPoiLatLng);
        NavLog.debug(TAG, "requestCurrentCityId:" + param);
        PoiBaseApiFactory.getPoiApi(this).reverseGeo(param, new ResultCallback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                reverseGeoRequesting = false;

                if (reverseGeoResult != null
                        && reverseGeoResult.rego_result != null
                        && reverseGeoResult.rego_result.size() != 0) {
                    RpcPoi rpcPoi = reverseGeoResult.rego_result.get(0);
                    if (rpcPoi == null || rpcPoi.base_info == null) {
                        NavLog.error(TAG, "requestCurrentCityId onSuccess not empty, but first index is null");
                    } else {
                        cityId = String.valueOf(rpcPoi.base_info.city_id);
                        cityName = rpcPoi.base_info.city_name;
                        NavLog.debug(TAG, "requestCurrentCityId onSuccess, cityId:" + cityId + ", city_name:" + cityName);
                        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                            SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).saveCityId(cityId);
                            SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).saveCityName(cityName);
                        }
                    }
                } else {
                    NavLog.error(TAG, "requestCurrentCityId onSuccess but empty, reverseGeoResult:" + reverseGeoResult);
                }
            }

            @Override
            public void onFail(IOException e) {
                reverseGeoRequesting = false;
                NavLog.error(TAG, "requestCurrentCityId onFail e:" + e.getMessage());
            }
        });
    }

    /**
     * Records the chosen POI through the address API. The coordinate type defaults to "gcj02" when
     * the POI has none. Nothing is sent when the POI is null or its base info is not valid.
     */
    private void openAddressSearch(RpcPoi poi) {
        if (poi != null && poi.isBaseInfoValid()) {
            PoiBaseApi addressApi = PoiBaseApiFactory.getPoiApi(this, false);
            AddressParam param = new AddressParam();
            param.getUserInfoCallback = new UserInfoCallback();
            param.managerCallback = new SugAddressManagerCallback();
            param.addressType = 2;
            param.showSelectCity = true;
            param.isDisplayTrafficReport = false;
            param.lang = "zh-CN";
            param.mapType = "dmap";
            param.requester_type = SelfDrivingParams.getInstance().getRequesterType();
            param.accKey = SelfDrivingParams.getInstance().getAccKey();
            param.productid = SelfDrivingParams.getInstance().getProductId();
            param.hideHomeCompany = true;
            param.currentAddress = PoiParamHelper.getInstance().getCurrentAddress(this);
            param.targetAddress = poi.base_info;
            if (poi.base_info != null) {
                if (TextUtils.isEmpty(poi.base_info.coordinate_type)) {
                    param.coordinate_type = "gcj02";
                } else {
                    param.coordinate_type = poi.base_info.coordinate_type;
                }
                param.city_id = param.targetAddress.city_id;
            }
            NavLog.debug(TAG, "getAddressParam currentAddress = " + param.currentAddress);
            NavLog.debug(TAG, "getAddressParam targetAddress = " + param.targetAddress);
            addressApi.recordClickPoi(param, poi.base_info, null);
        }
    }

    /**
     * Measured lazily from the bottom container's bottom edge minus 10.5dp. For example, at
     * density 2 a bottom of 1500px gives 1500 - 21 = 1479. It is cached on first use, which comes
     * from onShowAssistant, after layout.
     */
    private int getBottomOffset() {
        if (bottomOffset == 0) {
            bottomOffset = findViewById(R.id.fsdk_self_driving_bottom_container).getBottom() - DisplayUtils.dpToPx(this, 10.5f);
        }
        return bottomOffset;
    }

    /**
     * Source code of the current card, passed to the trackers and to the multi-route screen.
     */
    private int poiSourceType = FROM_MAP_POI;

    /**
     * True only while a destination picked on the search page is shown. It changes how blank-map
     * taps and the back button behave.
     */
    private boolean poiSelected;

    // 起点
    private LatLng mCurLatLng;
    // 是否移动过镜头到中心点
    private boolean mFirstMoveToCenter;
    // 车是否允许移动
    private boolean mAllowCarMove;

    /**
     * The start position falls back to the last known location; if there is none, a GPS toast is
     * shown. A missing end point, city id or provider clears the card. The fast-click check comes
     * after these checks, so rejected calls still clear the card.
     */
    private boolean startNavi(LatLng startLatLng, LatLng endLatLng, String targetId, String targetName, String targetCityId) {
        if (startLatLng == null) {
            startLatLng = LocationUtils.getLastKnownLocation(this);
        }

        if (startLatLng == null) {
            NavLog.error(TAG, "startnavi mCurLatLng == null");
            ToastUtil.show(this, R.string.fsdk_map_gps_inactivated);
            return false;
        }

        if (endLatLng == null || StringUtil.isEmpty(targetCityId)) {
            NavLog.error(TAG, "startnavi mTargetLatLng == null || mTargetCityId empty");
            selectPoi(null);
            return false;
        }

        if (SelfDrivingParams.getInstance().getProvider() == null) {
            NavLog.error(TAG, "startnavi selfDrivingProvider == null");
            selectPoi(null);
            return false;
        }

        if (SelfDrivingUtils.isFastClick()) {
            return false;
        }

        SelfNaviDriverInfo driverInfo = new SelfNaviDriverInfo();
        driverInfo.setUid(SelfDrivingParams.getInstance().getProvider().getUid());
        driverInfo.setToken(SelfDrivingParams.getInstance().getProvider().getToken());
        driverInfo.setSource(6);
        SelfNaviActivity.start((Context) this, startLatLng, endLatLng, targetId, targetName, driverInfo, targetCityId, false);
        return true;
    }

    /**
     * Maximum number of times showVoiceGuide displays the guide before marking it finished.
     */
    private static final int MAX_GUIDE_TIMES = 3;
    /**
     * Created during construction, so posted tasks run on the thread that created the activity.
     * onDestroy sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Fired 8 s after the map settles. It asks for car movement again, which updateAllowCarMove
     * grants only when no target is selected or mAllowCarMove is set.
     */
    private Runnable autoLocateTask = new Runnable() {
        @Override
        public void run() {
            updateAllowCarMove("Runnable run", true);
        }
    };

    private SugPageLauncher sugSearcher = new SugPageLauncher();

    /**
     * A ViewStub can be inflated only once, so settingReceiver calls this only while
     * voiceButtonView is still null. The right padding of the search field is widened to 90dp to
     * leave room for the button.
     */
    private void inflateVoiceButton() {
        ViewStub buttonStub = findViewById(R.id.fsdk_self_driving_top_voiceassist);
        voiceButtonView = buttonStub.inflate();
        voiceButtonIcon = voiceButtonView.findViewById(R.id.fsdk_self_driving_top_voiceassist_icon);
        voiceButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelfDrivingUtils.isFastClick()) {
                    return;
                }
                if (isVoiceAssistOn) {
                    ToastUtil.show(SelfDrivingActivity.this, R.string.fsdk_map_voiceassist_on);
                } else {
                    hideAssistant();
                }
            }
        });
        searchInput.setPadding(DisplayUtils.dpToPx(this, 20f),
                0,
                DisplayUtils.dpToPx(this, 90f),
                0);
        AssistantTracker.trackVoiceButtonShow(mCurLatLng, SelfDrivingParams.getInstance().getProvider().getUid(), "1");
    }

    /**
     * Skipped while the assistant is on or when tips were shown recently. The tip text is
     * requested asynchronously; when it arrives, the tip view is shown, the show time is stored
     * and the display is tracked. Tapping the tip hides it and activates the assistant.
     */
    private void showVoiceTips() {
        voiceTipView = findViewById(R.id.fsdk_self_driving_voiceassist_tips);
        if (isVoiceAssistOn) {
            return;
        }
        long lastShowTime = SelfDrivingPreferences.getInstance(this).getLastTipsShowTime();
        NavLog.debug(TAG, "LastShowVoiceassistTips:" + lastShowTime);
        if (lastShowTime > 0L && SelfDrivingUtils.isRecent(lastShowTime)) {
            return;
        }
        AssistantManager.getInstance().requestTips(new TextContentCallback() {
            @Override
            public void onTextContent(TextContent voiceAssistResult) {
                if (voiceTipView == null) {
                    return;
                }
                voiceTipView.setVisibility(View.VISIBLE);
                voiceTipText = voiceTipView.findViewById(R.id.fsdk_self_driving_voiceassist_tips_text);

                final SpannableStringBuilder tipStr = AssistantManager.getInstance().buildTipsText(voiceAssistResult);
                if (!TextUtils.isEmpty(tipStr)) {
                    voiceTipText.setText(tipStr);
                }

                voiceTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceTipView != null) {
                            voiceTipView.setVisibility(View.GONE);
                        }
                        if (isVoiceAssistOn) {
                            ToastUtil.show(SelfDrivingActivity.this, R.string.fsdk_map_voiceassist_on);
                        } else {
                            hideAssistant();
                            LatLng currentLatLng = mCurLatLng;
                            String cityId = SelfDrivingParams.getInstance().getProvider().getUid();
                            String from = tipStr != null ? tipStr.toString() : getString(R.string.fsdk_voiceassist_welcome);
                            AssistantTracker.trackTipsClick(currentLatLng, cityId, from);
                        }
                    }
                });

                SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).setLastTipsShowTime(System.currentTimeMillis());

                AssistantTracker.trackTipsShow(mCurLatLng,
                        SelfDrivingParams.getInstance().getProvider().getUid(),
                        tipStr != null ? tipStr.toString() : getString(R.string.fsdk_voiceassist_welcome));
            }
        });
    }

    /**
     * Skipped once the assistant has been used, after MAX_GUIDE_TIMES displays, or when the guide
     * was shown recently. The count is incremented before the guide is seen. For example, a stored
     * count of 2 shows the guide, saves 3 and marks the guide finished, so it never appears again.
     */
    private void showVoiceGuide() {
        if (SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).isUsedVoiceAssist()) {
            NavLog.debug(TAG, "UsedVoiceassist");
            return;
        }

        int guideTimes = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getGuideShowTimes();
        NavLog.debug(TAG, "ShowVoiceassistGuideTimes:" + guideTimes);
        if (guideTimes >= MAX_GUIDE_TIMES) {
            return;
        }

        long lastShowTime = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getLastGuideShowTime();
        NavLog.debug(TAG, "LastShowVoiceassistGuide:" + lastShowTime);
        if (lastShowTime > 0L && SelfDrivingUtils.isRecent(lastShowTime)) {
            return;
        }

        voiceGuideView = ((ViewStub) findViewById(R.id.fsdk_self_driving_voiceassist_guide_viewstub)).inflate();

        voiceGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        voiceGuideView.findViewById(R.id.fsdk_self_driving_voiceassist_guide_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoiceAssistOn) {
                    ToastUtil.show(SelfDrivingActivity.this, R.string.fsdk_map_voiceassist_on);
                } else {
                    if (voiceGuideView != null) {
                        voiceGuideView.setVisibility(View.GONE);
                    }
                    hideAssistant();
                    AssistantManager.getInstance().setGuideFinished(SelfDrivingActivity.this, true);
                    AssistantTracker.trackGuideOpen(mCurLatLng, SelfDrivingParams.getInstance().getProvider().getUid());
                }
            }
        });
        voiceGuideView.findViewById(R.id.fsdk_self_driving_voiceassist_guide_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceGuideView.setVisibility(View.GONE);
            }
        });
        voiceGuideView.findViewById(R.id.fsdk_self_driving_voiceassist_guide_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceGuideView.setVisibility(View.GONE);
                AssistantTracker.trackGuideClose(mCurLatLng, SelfDrivingParams.getInstance().getProvider().getUid());
            }
        });

        ++guideTimes;
        SelfDrivingPreferences.getInstance(this).setGuideShowTimes(guideTimes);

        if (guideTimes >= MAX_GUIDE_TIMES) {
            AssistantManager.getInstance().setGuideFinished(this, true);
        }

        SelfDrivingPreferences.getInstance(this).setLastGuideShowTime(System.currentTimeMillis());

        AssistantTracker.trackGuideShow(mCurLatLng, SelfDrivingParams.getInstance().getProvider().getUid());
    }

    /**
     * Page callback the assistant uses to report state changes, open its view on this screen and
     * read location, driver id and scene.
     */
    private MainPageCallback mainPageCallback = new MainPageCallback() {
        @Override
        public void onAssistantStateChanged(final boolean changed) {
            isVoiceAssistOn = changed;
            if (isVoiceAssistOn) {
                if (voiceButtonIcon != null) {
                    voiceButtonIcon.setImageResource(R.drawable.fsdk_icon_self_driving_voice_opened);
                }
            } else {
                if (voiceButtonIcon != null) {
                    voiceButtonIcon.setImageResource(R.drawable.fsdk_icon_self_driving_voice);
                }
            }
        }

        @Override
        public void onShowAssistant(final boolean isControlSwitch, final AssistantSdkParam assistantSdkParam) {
            // All view changes are posted to the UI thread. Showing the assistant hides the tip
            // and guide, marks the assistant as used and sizes the dialog with getBottomOffset.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceTipView != null) {
                        voiceTipView.setVisibility(View.GONE);
                    }
                    if (voiceGuideView != null) {
                        voiceGuideView.setVisibility(View.GONE);
                    }
                    SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).setUsedVoiceAssist(true);
                    AssistantManager.getInstance().setGuideFinished(SelfDrivingActivity.this, true);
                    AssistantView assistantView = AssistantUiManager.show(SelfDrivingActivity.this, false, false, false, getBottomOffset(), "main_page", new AssistantViewListener() {
                        @Override
                        public void onDismiss(AssistantDialog dialog, int from) {
                            super.onDismiss(dialog, from);
                            AssistantManager.getInstance().onAssistantDismissed(from);
                            if (voiceButtonView != null &&
                                    MapSettingManager.getInstance(SelfDrivingActivity.this).isAllowVoiceAssist()) {
                                voiceButtonView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    if (voiceButtonView != null) {
                        // INVISIBLE keeps the button's layout space. onDismiss above makes it
                        // visible again if the setting still allows the assistant.
                        voiceButtonView.setVisibility(View.INVISIBLE);
                    }
                    AssistantManager.getInstance().showAssistantView("main_page", assistantView, isControlSwitch, assistantSdkParam);
                }
            });
        }

        @Override
        public LatLng getCurrentLatLng() {
            return LocationUtils.getLastKnownLocation(SelfDrivingActivity.this);
        }

        @Override
        public String getDriverId() {
            return SelfDrivingParams.getInstance().getDriverId();
        }

        @Override
        public String getScene() {
            return "1";
        }
    };

    /**
     * The default true is replaced in onCreate by the persisted value before any view uses it.
     */
    private boolean conditionEnabled = true;

    private AssistantActionCallback assistantCallback = new AssistantActionCallback() {
        @Override
        public int switchTraffic(boolean openCondition) {
            // Returns 1 when traffic is already in the requested state and 0 after switching it. A
            // switch updates the map when it is ready, the preference and the icon.
            if (conditionEnabled == openCondition) {
                return 1;
            }

            conditionEnabled = openCondition;
            if (didiMap != null) {
                didiMap.setTrafficEnabled(conditionEnabled);
            }

            SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).setTrafficEnabled(conditionEnabled);

            if (!openCondition) {
                conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_off);
            } else {
                conditionButton.setIcon(R.drawable.fsdk_icon_self_driving_condition_on);
            }

            return 0;
        }

        // Copies the assistant's end point fields into a POI record and shows it like any other
        // selection, with FROM_VOICE_ASSIST as the source.
        @Override
        public boolean showEndPoi(EndPoiData.BaseInfo voiceAssistEndPoi) {
            RpcPoiBaseInfo start = new RpcPoiBaseInfo();
            start.address = voiceAssistEndPoi.address;
            start.addressAll = voiceAssistEndPoi.addressAll;
            start.city_name = voiceAssistEndPoi.city_name;
            start.city_id = voiceAssistEndPoi.city_id;
            start.poi_id = voiceAssistEndPoi.poi_id;
            start.displayname = voiceAssistEndPoi.displayname;
            start.srctag = voiceAssistEndPoi.srctag;
            start.lat = voiceAssistEndPoi.lat;
            start.lng = voiceAssistEndPoi.lng;
            return showPoiCard(start, FROM_VOICE_ASSIST);
        }

        @Override
        public boolean startNavi(EndPoiData.BaseInfo voiceAssistEndPoi) {
            // With no POI, it navigates to the destination already shown on the card; otherwise it
            // navigates to the given point.
            if (voiceAssistEndPoi == null) {
                return SelfDrivingActivity.this.startNavi(mCurLatLng, targetLatLng, targetPoiId, targetName, targetCityId);
            } else {
                LatLng endLatLng = new LatLng(voiceAssistEndPoi.lat, voiceAssistEndPoi.lng);
                return SelfDrivingActivity.this.startNavi(mCurLatLng, endLatLng, voiceAssistEndPoi.poi_id, voiceAssistEndPoi.displayname, String.valueOf(voiceAssistEndPoi.city_id));
            }
        }

        @Override
        public boolean openSugPage(String requestWords, SugPageCallBack callBack) {
            // Uses the same city fallback as the search entry click. The result of that search
            // page returns through onActivityResult under DEFAULT_REQUEST_CODE.
            String cityId = SelfDrivingActivity.this.cityId;
            String cityName = SelfDrivingActivity.this.cityName;
            if (TextUtils.isEmpty(cityId)) {
                cityId = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getCityId();
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = SelfDrivingPreferences.getInstance(SelfDrivingActivity.this).getCityName();
            }
            return sugSearcher.startSugPageWithQuery(SelfDrivingActivity.this, searchHint, cityId, cityName, requestWords, callBack, DEFAULT_REQUEST_CODE);
        }
    };

    private NaviStateListener naviStateListener = new NaviStateListener() {

        // Only the distance is forwarded to the presenter; duration and eta are ignored.
        @Override
        public void onStateChanged(float distance, float duration, float eta) {
            if (mapPresenter != null) {
                mapPresenter.updateDistance(distance);
            }
        }
    };

    /**
     * The callbacks are always registered. The assistant is initialised with the provider's
     * credentials only when the voice setting allows it. settingReceiver calls this again when the
     * setting is turned on.
     */
    private void registerAssistantCallbacks() {
        AssistantManager.getInstance().setActionCallback(assistantCallback);
        AssistantManager.getInstance().registerPageCallback("main_page", mainPageCallback);

        if (MapSettingManager.getInstance(this).isAllowVoiceAssist()) {
            AssistantManager.getInstance().init(this,
                    SelfDrivingParams.getInstance().getProvider().getUid(),
                    SelfDrivingParams.getInstance().getProvider().getToken(),
                    SelfDrivingParams.getInstance().getProvider().getPhone(),
                    SelfDrivingParams.getInstance().getTerminalId(),
                    SelfDrivingParams.getInstance().getAccKey());
        }
    }

    /**
     * Activates the assistant through the manager. Every voice entry point calls this when the
     * assistant is not already on.
     */
    private void hideAssistant() {
        AssistantManager.getInstance().activate();
    }

    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null input, a different action, or a finishing activity are ignored. Only the
            // "voice_assist" tag is acted on.
            if (context == null || intent == null) {
                NavLog.error(TAG, "can not receive mapsetting");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase("android.intent.action.SettingDirectionReceiver")) {
                return;
            }

            if (isFinishing()) {
                NavLog.error(TAG, "activity is finishing");
                return;
            }

            String tag = intent.getStringExtra("setting_nav_tag");
            NavLog.info(TAG, "onReceive tag =" + tag);

            if (TextUtils.isEmpty(tag)) {
                return;
            }

            switch (tag) {
                case "voice_assist":
                    boolean isAllowVoiceAssist = MapSettingManager.getInstance(context).isAllowVoiceAssist();
                    NavLog.info(TAG, "onReceive isAllowVoiceAssist = " + isAllowVoiceAssist);
                    // Turning the setting on shows or builds the voice button and re-runs
                    // registration, the guide and the tips. Turning it off hides the button,
                    // dismisses the dialog and releases the assistant.
                    if (isAllowVoiceAssist) {
                        if (voiceButtonView != null) {
                            voiceButtonView.setVisibility(View.VISIBLE);
                        } else {
                            inflateVoiceButton();
                        }
                        registerAssistantCallbacks();
                        showVoiceGuide();
                        showVoiceTips();
                    } else {
                        if (voiceButtonView != null) {
                            voiceButtonView.setVisibility(View.GONE);
                        }
                        AssistantUiManager.dismiss(SelfDrivingActivity.this);
                        AssistantManager.getInstance().release();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While the report screen is open, a null callback is registered under the report page key. On
     * close, the main page callback is registered again.
     */
    private KeyReportCallback reportCallback = new KeyReportCallback() {
        @Override
        public void onReportClosed() {
            AssistantManager.getInstance().registerPageCallback("main_page", mainPageCallback);
        }

        @Override
        public void onReportOpened() {
            AssistantManager.getInstance().registerPageCallback("self_driving_report", null);
        }
    };

    /**
     * Whether the camera animation finishes or is cancelled, mAllowCarMove is reset first, so the
     * following request is granted only when no target is selected.
     */
    private DidiMap.CancelableCallback mCameraCallback = new DidiMap.CancelableCallback() {
        @Override
        public void onFinish() {
            mAllowCarMove = false;
            updateAllowCarMove("CancelableCallback onFinish", true);
        }

        @Override
        public void onCancel() {
            mAllowCarMove = false;
            updateAllowCarMove("CancelableCallback onCancel", true);
        }
    };

    private DIDILocationListener mLocationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation didiLocation) {
            // Every update replaces mCurLatLng and forwards it to the assistant and, once the map
            // is ready, to the presenter along with the bearing.
            mCurLatLng = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
            AssistantManager.getInstance().updateLocation(mCurLatLng);
            // Keeps trying the first centering until moveCameraTo succeeds, which needs the map to
            // be ready and a valid position.
            if (!mFirstMoveToCenter) {
                mFirstMoveToCenter = moveCameraTo(mCurLatLng);
                NavLog.debug(TAG, "onLocationChanged:mFirstMoveToCenter:ok:mCurLatLng:" + mCurLatLng + ", didiLocation:" + didiLocation);
            }
            // Repeats on each update until a city id is known; reverseGeoRequesting prevents
            // overlapping requests.
            if (TextUtils.isEmpty(cityId)) {
                requestCurrentCityId(mCurLatLng);
            }
            if (mapPresenter != null) {
                mapPresenter.refresh();
            }
            if (mapPresenter != null) {
                mapPresenter.updateLocation(mCurLatLng, didiLocation.getBearing());
            }
        }

        @Override
        public void onLocationError(int error, ErrInfo didiLocationError) {

        }

        @Override
        public void onStatusUpdate(String name, int level, String message) {

        }
    };

    /**
     * Does nothing before the map is ready. Movement is granted only when it is requested and
     * either no target is selected or mAllowCarMove is set. For example, with a target shown and
     * mAllowCarMove false, a request for true still sets false.
     */
    private void updateAllowCarMove(String method, boolean allowCarMove) {
        NavLog.debug(TAG, "onAllowCarMoveChanged(" + method + ") mAllowCarMove = " + allowCarMove + ", mTargetLatLng == null = " + (targetLatLng == null));
        if (mapPresenter != null) {
            if (allowCarMove && (targetLatLng == null || mAllowCarMove)) {
                mapPresenter.setAllowCarMove(true);
            } else {
                mapPresenter.setAllowCarMove(false);
            }
        }
    }
}
