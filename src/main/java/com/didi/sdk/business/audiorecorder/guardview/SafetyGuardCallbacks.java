/*
 * Adapters between the safety-guard SDK and the app's own services. SceneParameters answers the
 * SDK's questions about the app, the user, the city, the product and the current order. It reads
 * each value fresh from the app's services on every call. SafetyEventHandler reacts to actions in
 * the shield: it opens the alarm page, starts a share, opens web pages and tracks the panel being
 * shown. When the panel is dismissed it cancels the share request. GuardIconAttachHelper creates
 * one of each for every icon, passing the icon's activity to the handler.
 */
package com.didi.sdk.business.audiorecorder.guardview;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.audiorecorder.SecurityTracker2;
import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;

public class SafetyGuardCallbacks {
    public static class SceneParameters implements ISceneParameters {

        @Override
        public String getAppId() {
            return String.valueOf(AppInfoService.getInstance().getAppId());
        }

        @Override
        public String getLanguage() {
            return DeviceInfo.getInstance().getLanguage();
        }

        @Override
        public String getToken() {
            return UserInfoProvider.getInstance().getToken();
        }

        @Override
        public String getOrderId() {
            return OrderServingService.getInstance().getCurrentOrder().getOrderId();
        }

        @Override
        public String getUid() {
            return "";
        }

        @Override
        public int getCityId() {
            String cityId = AppContext.getInstance().getCityId();
            // Parses the city id only when it is all digits; otherwise returns 0. For example,
            // "52" gives 52, while null or "sh" give 0. A digit string beyond int range still
            // passes the check and makes parseInt throw.
            return cityId == null || !cityId.matches("\\d+") ? 0 : Integer.parseInt(cityId);
        }

        @Override
        public int getProductId() {
            // No guard here: a null or non-numeric product id throws NumberFormatException.
            return Integer.parseInt(AppInfoService.getInstance().getProductId());
        }


        @Override
        public int getScene() {
            return 0;
        }

        @Override
        public OrderStatus getOrderStatus() {
            // Maps driver order status codes to SDK states, with both 1 and 2011 giving STRIVED.
            // For example, status 4 gives SERVICE and status 3 gives OTHERS. No order info at all
            // gives PRE.
            ServingOrderInfo orderTripInfoEntity = OrderServingService.getInstance().getCurrentOrder().getOrderInfo();
            if (null != orderTripInfoEntity) {
                switch (orderTripInfoEntity.getStatus()) {
                    case 1:
                    case 2011:
                        return OrderStatus.DRV_STATUS_STRIVED;
                    case 2:
                        return OrderStatus.DRV_STATUS_GO_PICK;
                    case 4:
                        return OrderStatus.DRV_STATUS_SERVICE;
                    case 5:
                        return OrderStatus.DRV_STATUS_FINISH;
                    case 7:
                        return OrderStatus.DRV_STATUS_CANCEL;
                    case 8:
                        return OrderStatus.DRV_STATUS_DISPATCH;
                    case 11:
                        return OrderStatus.DRV_STATUS_ORDER_SERVER_CANCEL;
                    case 12:
                        return OrderStatus.DRV_STATUS_ORDER_INVALID;
                    default:
                        return OrderStatus.DRV_STATUS_OTHERS;
                }
            }

            return OrderStatus.DRV_STATUS_PRE;
        }
    }

    public static class SafetyEventHandler extends SafetyEventListener {
        /**
         * One share helper per handler, so cancelShare on dismiss only affects the request that
         * this handler started.
         */
        private final GuardShareHelper shareHelper = new GuardShareHelper();
        /**
         * The activity the icon was attached to. onShareClick casts it to Activity.
         */
        private final Context context;

        public SafetyEventHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onAlarmClick(int scene) {
            // Opens the alarm URL with the current order and product as query. For example, order
            // "123" and product "3" give "oid=123&product=3". It then reports the tap.
            WebNavigator.getInstance().openPage(context, ServiceUrlProvider.getInstance().getAlarmUrl(),
                    new NavigationRequest.NavigationParams.NavigationParamsBuilder()
                    .query("oid=" + OrderServingService.getInstance().getCurrentOrder().getOrderId()
                            + "&product=" + AppInfoService.getInstance().getProductId())
                    .build());
            SecurityTracker2.report110("safe_guard");
        }

        @Override
        public void onShareClick(String urlParams, int scene) {
            // The SDK's urlParams serve as the share URL. An empty value leads to the error dialog
            // in GuardShareHelper.
            shareHelper.share((Activity) context, urlParams);
            SecurityTracker2.reportShare("safe_guard");
        }

        @Override
        public void onOpenWebView(String url, String title, boolean isTripH5) {
            // Opens with the application context rather than this handler's activity, then reports
            // the page title as the item.
            WebNavigator.getInstance().openWebPage(AppContextProvider.getInstance().getContext(), url, title);
            SecurityTracker2.reportItem("safe_guard", title);
        }

        @Override
        public void onOpenUpdateDialog() {

        }

        @Override
        public void onSafetyPanelDialogShow(int scene) {
            super.onSafetyPanelDialogShow(scene);
            // The base behaviour runs first, then the panel view is tracked.
            EventTracker.getInstance().trackSafetyPanelShow("safe_guard");
        }

        @Override
        public void onSafetyPanelDialogDismiss() {
            super.onSafetyPanelDialogDismiss();
            // Asks NetClient to cancel any share request that is still in flight.
            shareHelper.cancelShare();
        }
    }
}
