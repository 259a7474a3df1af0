/*
 * Connects the app to the map SDK. init registers permission texts and a login listener that
 * pushes the phone, token and device id into MapSettingManager. registerOneKeyReport installs a
 * one-key-report listener owned by a single activity and removes it when that activity is
 * destroyed. refreshMapEnvParams fills router parameters from the serving order, including a
 * traffic-status sender over ServiceProxy. The TTS and arrival methods use in-memory and
 * preference flags so that each cue fires once until resetArrivalMarks clears them. The bubble and
 * push helpers pass their data on as broadcasts through SafeBroadcastRegistrar.
 */
package com.didi.sdk.foundation.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.didi.common.navigation.callback.traffic.TrafficStatusSender;
import com.didi.common.navigation.data.MapEnvParams;
import com.didi.commoninterfacelib.permission.PermissionTextManager;
import com.didi.commoninterfacelib.permission.PermissionTextProvider;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.foundation.protobuf.DispatchMessageType;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.push.didi.listener.MapNotifyDriverListener;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.didichuxing.map.maprouter.sdk.base.MapRouterParams;
import com.didichuxing.map.maprouter.sdk.base.OneKeyReport;
import com.didichuxing.map.maprouter.sdk.base.OneKeyReportListener;
import com.didichuxing.map.maprouter.sdk.base.RouteExtendParams;
import com.squareup.wire.Wire;

import okio.ByteString;

public class MapHelper {

    /**
     * Records which activity owns the current OneKeyReport listener, as its class name plus
     * hashCode. unregisterOneKeyReport compares against this key, so only the owning activity can
     * clear the listener.
     */
    private static String activityKey;

    /** Whether the pick-up near TTS has played on this trip; cleared by resetArrivalMarks. */
    private static boolean pickupNearTtsPlayed;

    /** Whether the destination near TTS has played on this trip; cleared by resetArrivalMarks. */
    private static boolean servingNearTtsPlayed;

    /**
     * Only a change to logged-in pushes credentials into the map settings. A change to logged-out
     * leaves them as they were.
     */
    private static LoginManager.LoginStateListener loginListener = new LoginManager.LoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean isLogin) {
            if (isLogin) {
                UserInfoProvider provider = UserInfoProvider.getInstance();
                setupMapSettings(provider.getPhone(), provider.getToken(), provider.getDeviceId());
            }
        }
    };

    /**
     * The Application is passed as the context for permission texts, so the text provider holds no
     * activity.
     */
    public static void init(Application application) {
        registerPermissionTexts(application);
        UserInfoProvider.getInstance().addLoginStateListener(loginListener);
    }

    public static void syncLoginParams() {
        UserInfoProvider mProvider = UserInfoProvider.getInstance();
        String token = mProvider.getToken();
        String deviceId = mProvider.getDeviceId();
        String phone = mProvider.getPhone();

        // All three values must be non-empty, or the map settings are left untouched. After a
        // later login, the login listener supplies them.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(phone)) {
            setupMapSettings(phone, token, deviceId);
        }
    }

    public static void setupMapSettings(String phone, String token, String deviceId) {
        MapSettingManager settingManager = MapSettingManager.getInstance(AppContextProvider.getInstance().getContext());
        // MapConstants.appId is the qkey parsed as an int. The app version is read fresh on each
        // call.
        settingManager.setParams(phone, MapConstants.appId, token, deviceId, 101, AppInfoService.getService().getAppVersion());
        settingManager.commit();
    }

    public static void registerOneKeyReport(final Activity activity) {
        // Each call overwrites the key, so the most recently registered activity is the only one
        // unregisterOneKeyReport will accept.
        activityKey = activity.getClass().getName() + activity.hashCode();
        activity.getApplicationContext();
        OneKeyReportListener listener = new OneKeyReportListener() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public FixInfo getFixInfo() {
                Logger2.getInstance().debug("MapHelper -> BaseOnOnekeyReportListener -> getFixInfo");
                // The serving order is read on each callback, so reports carry the order state at
                // report time, not at registration.
                ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();

                return new FixInfo.Builder().appVersion(AppInfoService.getService().getAppVersion())
                        .orderId("-1")
                        .deviceId(DeviceInfo.getInstance().getDeviceId())
                        .cityId(UserInfoProvider.getInstance().getCityId())
                        .token(UserInfoProvider.getInstance().getToken())
                        .phone(UserInfoProvider.getInstance().getPhone())
                        .userRole("1")
                        .sourceType("2")
                        .bizId(String.valueOf(info == null ? MapConstants.DefaultMapConstants.appId : info.getBizId()))
                        .language(AppContext.getInstance().getLanguage())
                        .accessKey("YOUR_ACCESS_KEY")
                        .build();
            }

            @Override
            public String getLanguage() {
                return AppContext.getInstance().getLanguage();
            }

            @Override
            public String getOrderId() {
                ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();
                // With no serving order, the callbacks return "" for ids and 0 for status instead
                // of null.
                if (info == null) {
                    return "";
                }
                return info.getOrderId();
            }

            @Override
            public int getOrderStatus() {
                ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();
                if (info == null) {
                    return 0;
                }
                return info.getOrderStatus();
            }

            @Override
            public String getTravelId() {
                ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();
                if (info == null) {
                    return "";
                }
                return info.getTravelId();
            }
        };
        Logger2.getInstance().debug("MapHelper -> setOneKeyReportListener: " + listener);
        OneKeyReport.setListener(listener);
        // Only a FragmentActivity gets automatic removal on destroy. For any other activity the
        // caller must call unregisterOneKeyReport.
        bindLifecycle(activity);
    }

    public static void unregisterOneKeyReport(Activity activity) {
        // The key is compared instead of trusting the caller. If a newer activity has registered
        // since, destroying the older one leaves the newer listener in place.
        if ((activity.getClass().getName() + activity.hashCode()).equals(activityKey)) {
            Logger2.getInstance().info("MapHelper -> removeOneKeyReportListener.");
            OneKeyReport.setListener(null);
            // Clearing the key makes repeated calls for the same activity do nothing.
            MapHelper.activityKey = null;
        }
    }

    private static void bindLifecycle(final Activity activity) {
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }

        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
        fragmentActivity.getLifecycle().addObserver(new MapLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // On ON_DESTROY the observer unregisters and then removes itself, so each
                // registration leads to at most one unregister call.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    MapHelper.unregisterOneKeyReport(activity);
                    fragmentActivity.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public static void refreshMapEnvParams(MapRouterParams.Builder builder, ServingOrderInfo info) {
        // If either argument is null, the method logs and returns, and the builder keeps whatever
        // it already held.
        if (builder == null || info == null) {
            Logger2.getInstance().trace("MapHelper -> refreshMapEnvParams: order or map is null");
            return;
        }

        MapEnvParams envParams = new MapEnvParams();
        envParams.travelId = info.getTravelId();
        envParams.countryCode = UserInfoProvider.getInstance().getCountryCode();
        envParams.token = UserInfoProvider.getInstance().getToken();
        envParams.driverId = UserInfoProvider.getInstance().getDriverId();
        builder.setEnvParams(envParams);
        builder.setOrderId(info.getOrderId());

        builder.setBizId(info.getBizId());
        int statusCode = info.getServingStatus();
        // Serving status 1 and 2011 are both sent as 1, and any other code passes through
        // unchanged. For example, 2011 becomes 1 and 4 stays 4.
        builder.setServingStatus(statusCode == 1
                || statusCode == 2011
                ? 1 : statusCode);
        builder.setAppVersion(AppInfoService.getService().getAppVersion());
        // 设置路况上报的回调
        builder.setTrafficStatusSender(new TrafficStatusSender() {
            @Override
            public boolean send(long orderId, byte[] data) {
                // This sends only while ServiceProxy reports active. The raw bytes are wrapped as
                // the BinaryMsg payload with the traffic-status dispatch type, then sent as a
                // no-response dispatch request, and the method returns true. An inactive proxy, or
                // an exception while building or sending, returns false. The orderId argument is
                // not read.
                if (ServiceProxy.getInstance().isActive()) {
                    try {
                        int type = DispatchMessageType.kDispatchMessageTypeMapTrafficStatusReq.getValue();

                        BinaryMsg.Builder binaryBuilder = new BinaryMsg.Builder();
                        binaryBuilder.payload(ByteString.of(data, 0, data.length));
                        binaryBuilder.type(type);

                        byte[] requestData = binaryBuilder.build().toByteArray();
                        if (requestData != null) {
                            ServiceProxy.getInstance().sendBytes(MsgType.kMsgTypeDispatchSvrNoRspReq.getValue(), requestData);
                            return true;
                        }
                    } catch (Exception ex) {
                    }
                }
                return false;
            }
        });

        // Route extension parameters (route id and order id) are set only for non-carpool orders.
        // For carpool orders the builder keeps any extension parameters it already had.
        if (!info.isCarpool()) {
            RouteExtendParams extend = new RouteExtendParams();
            extend.setRouteId(String.valueOf(info.getRouteId()));
            extend.setOrderId(info.getOrderId());
            builder.setExtendParams(extend);
        }

        Logger2.getInstance().trace("MapHelper -> refreshMapEnvParams:" + info.getTravelId() + ", "
                + info.getOrderId() + ", " + info.getServingStatus());
    }

    /**
     * The trip map's presenter gets the order's router parameters (the same ones as a builder
     * gets from {@link #refreshMapEnvParams(MapRouterParams.Builder, ServingOrderInfo)}).
     */
    public static void refreshMapEnvParams(com.didichuxing.map.maprouter.sdk.base.IMapRouter.RouterPresenter presenter, ServingOrderInfo info) {
        if (presenter == null || info == null) {
            Logger2.getInstance().trace("MapHelper -> refreshMapEnvParams: order or map is null");
            return;
        }
        // A fresh builder is made on each call, so the presenter gets a complete new
        // MapRouterParams with nothing carried over from earlier calls.
        MapRouterParams.Builder builder = new MapRouterParams.Builder();
        refreshMapEnvParams(builder, info);
        presenter.setParams(builder.build());
    }

    /** Says, once per trip, that the pick-up point is near. */
    public static void playPickupNearTts() {
        // The flag is set before playing and lives only in memory for this process, unlike the
        // arrival flags kept in ServingPreferences.
        if (!pickupNearTtsPlayed) {
            pickupNearTtsPlayed = true;
            com.didi.sdk.business.api.TtsPlayer.getInstance().play(
                    AppContextProvider.getInstance().getContext().getString(R.string.map_tts_pickup_near), 2);
        }
    }

    /** Says, once per trip, that the destination is near. */
    public static void playServingNearTts() {
        if (!servingNearTtsPlayed) {
            servingNearTtsPlayed = true;
            com.didi.sdk.business.api.TtsPlayer.getInstance().play(
                    AppContextProvider.getInstance().getContext().getString(R.string.map_tts_serving_near), 2);
        }
    }

    public static void markStartArrival() {
        // The flag is kept in ServingPreferences. The broadcast fires once and is then suppressed
        // until resetArrivalMarks writes false again.
        if (!ServingPreferences.getInstance().isArriveFromStationPlayed()) {
            SafeBroadcastRegistrar.sendAction("action_arrival_start_position_before_200");
            ServingPreferences.getInstance().setArriveFromStationPlayed(true);
        }
    }

    public static void markDestinationArrival() {
        // Works like markStartArrival, but guarded by the is_broadcast_tts key.
        if (!ServingPreferences.getInstance().isBroadcastTts()) {
            SafeBroadcastRegistrar.sendAction("action_arrival_destination_before_200");
            ServingPreferences.getInstance().setBroadcastTts(true);
        }
    }

    /**
     * Clears the arrival flags so that both arrival broadcasts can fire again.
     */
    public static void resetArrivalMarks() {
        // Clears both in-memory TTS flags and both preference flags, so all four cues can fire
        // again on the next trip.
        pickupNearTtsPlayed = false;
        servingNearTtsPlayed = false;
        ServingPreferences.getInstance().setArriveFromStationPlayed(false);
        ServingPreferences.getInstance().setBroadcastTts(false);
    }

    /**
     * 一些气泡提示
     */
    public static void showMapBubble(String errMsg, String url) {
        // A blank message sends nothing. The url is attached even when it is null or blank.
        if (SpannableUtilsKt.isBlankText(errMsg)) {
            return;
        }
        // The lambda fills the broadcast intent. Receivers read it back through getBubbleMsg and
        // getBubbleUrl, which use the same extra keys as buildBubbleIntent.
        SafeBroadcastRegistrar.sendAction("action_show_map_bubble", (intent) ->
                buildBubbleIntent(errMsg, url, intent)
        );
    }

    private static Intent buildBubbleIntent(String errMsg, String url, Intent intent) {
        intent.putExtra("bubble_msg", errMsg);
        intent.putExtra("bubble_url", url);
        return intent;
    }

    public static String getBubbleMsg(Intent intent) {
        return intent.getStringExtra("bubble_msg");
    }

    public static String getBubbleUrl(Intent intent) {
        return intent.getStringExtra("bubble_url");
    }

    public static void registerPermissionTexts(final Context context) {
        PermissionTextManager.getInstance().setTextProvider(new PermissionTextProvider() {
            @Override
            public String getDeniedText() {
                return context.getString(R.string.permissionUtil_loseDoorwayAfterDenial_default);
            }

            @Override
            public String getGroupText() {
                return context.getString(R.string.permissionUtil_groupNullText_default);
            }

            @Override
            public String getPermissionText(String permName) {
                // Permission names are matched ignoring case, and the coarse, background and fine
                // location permissions all map to the same location text. A name with no match is
                // returned unchanged, so the caller gets the raw permission string.
                String permissionDesc = permName;
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Camara);
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Storage);
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(2131755495);
                } else if (Manifest.permission.READ_SMS.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Message);
                } else if (Manifest.permission.CALL_PHONE.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_CallTel);
                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permissionDesc)
                        || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Location);
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Location);
                } else if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_Recorder);
                } else if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_PhoneStatus);
                } else if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permissionDesc)) {
                    permissionDesc = context.getString(R.string.permissionUtil_usePermissonText_ReadContacts);
                }
                return permissionDesc;
            }
        });
    }

    interface MapLifecycleObserver extends LifecycleEventObserver {
    }

    /**
     * A non-null push is passed on as an action_map_push_req broadcast with the raw bytes under
     * "data". A null payload is dropped, and the Wire argument is not read.
     */
    @com.didichuxing.foundation.service.annotation.ServiceProvider
    public static class MapPushListener extends MapNotifyDriverListener {

        @Override
        public void onReceive(Wire wire, byte[] data) throws Throwable {
            if (data != null) {
                SafeBroadcastRegistrar.sendAction("action_map_push_req", intent -> {
                    buildPushIntent(data, intent);
                    return intent;
                });
            }
        }

        private static Intent buildPushIntent(byte[] data, Intent intent) {
            intent.putExtra("data", data);
            return intent;
        }
    }
}
