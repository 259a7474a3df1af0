/*
 * Keeps the trip map's route in step with the current order by listening for local broadcasts and
 * acting on the route manager inherited from the base presenter. onCreate registers the inner
 * receiver for six actions. onReceive turns each action into a numeric type and dispatches it:
 * status changes call refreshRoute, waiting first if the route manager is busy, and refreshRoute
 * picks one of three route providers by the order's status type. The providers build start and end
 * points from order fields and pass index changes and navigation start/stop on to updateRouteIndex
 * and naviListener. onDestroy unregisters the receiver, drops pending handler posts and releases
 * the bubble before calling super.
 */
package com.zenvinia.driver.map.widgets.trip.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.foundation.tts.queue.Priority;
import com.didichuxing.map.maprouter.sdk.base.FinishCallback;
import com.didichuxing.map.maprouter.sdk.base.NaviCallback;
import com.didichuxing.map.maprouter.sdk.base.NaviPoi;
import com.didichuxing.map.maprouter.sdk.base.RoutePoint;
import com.didichuxing.map.maprouter.sdk.base.RoutePointProvider;
import com.didichuxing.map.maprouter.sdk.base.ServingNaviCallback;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.map.MapRouteConfig;
import com.zenvinia.driver.map.MapRouteIntentUtil;
import com.zenvinia.driver.map.widgets.bubble.NoStopBubbleView;
import com.zenvinia.driver.modifydestination.ModifyDestinationHelper;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.pages.tripin.util.TripInTtsUtil;
import com.zenvinia.driver.util.StringUtil;

import java.util.List;

public class RealTImeFlowMapPresenter extends BaseTripMapPresenter {
    /**
     * Created on first use inside the delayed runnable of showNoStopBubble, cleared when the
     * navigation route is shown, and released and nulled in onDestroy.
     */
    private NoStopBubbleView bubble;
    /**
     * Bound to the main looper, so the delayed bubble runnable runs on the UI thread; onDestroy
     * removes whatever is still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy;
     * LocalBroadcastManager matches receivers by instance, so this reference must not be replaced.
     */
    private final RealTImeFlowMapPresenter.BroadcastReceiver receiver = new RealTImeFlowMapPresenter.BroadcastReceiver();

    public RealTImeFlowMapPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the base presenter is set up before any broadcast can
        // lead to refreshRoute.
        this.registerReceiver();
    }

    private void registerReceiver() {
        this.receiver.registerActions(this.context);
    }

    @Override
    protected void onDestroy() {
        // Registration used this.context and this call uses another context, but
        // LocalBroadcastManager.getInstance returns one process-wide instance, so both reach the
        // same registry.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(this.receiver);
        // A null token removes every pending callback and message, so a bubble runnable posted
        // less than a second ago does not run after destroy.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;

        if (this.bubble != null) {
            this.bubble.release();
            this.bubble = null;
        }

        // The base class is torn down last, after this presenter's receiver, handler posts and
        // bubble are gone.
        super.onDestroy();
    }

    private void refreshRoute() {
        // The order is read when the refresh runs, not when the broadcast arrived, so a refresh
        // deferred by a busy route manager still sees the latest order.
        NOrderInfo orderInfo = OrderFlowManager.getCurrentOrderInfo();
        if (orderInfo == null) {
            return;
        }
        // The order is saved into the route manager before the status switch, so it is stored even
        // when no provider is chosen.
        MapRouteIntentUtil.saveOrderInfo(this.routeManager, orderInfo);
        // Status type 1 selects ServingRouteProvider, 2 selects WaitContractRouteProvider and 4
        // selects FlowNaviCallback; any other value, such as 3, leaves the current provider in
        // place.
        switch (orderInfo.getStatusType()) {
            case 1:
                this.showServingRoute(orderInfo);
                break;
            case 2:
                this.showWaitContractRoute(orderInfo);
                break;
            case 4:
                this.showNaviRoute(orderInfo);
                break;
            default:
        }
    }

    private void showServingRoute(NOrderInfo orderInfo) {
        this.routeManager.setRouteProvider(new ServingRouteProvider(orderInfo));
    }

    private void showWaitContractRoute(NOrderInfo orderInfo) {
        this.routeManager.setRouteProvider(new WaitContractRouteProvider(orderInfo));
        // WaitContractRouteProvider has no navigation start/stop callbacks of its own, so the stop
        // is reported to the listener here when that provider is installed.
        if (this.naviListener != null) {
            this.naviListener.onNaviStopped();
        }
    }

    private void showNaviRoute(NOrderInfo orderInfo) {
        // Any bubble on screen is cleared before the provider switches to navigation.
        if (this.bubble != null) {
            this.bubble.clear();
        }
        this.routeManager.setRouteProvider(new FlowNaviCallback(orderInfo));
    }

    private void showNoStopBubble(final String bubbleMsg, final String subTitle) {
        // Nothing happens when the message is empty, when there is no current order, when mStatus
        // (a field separate from getStatusType) is not 2, or when passenger_late_time is negative.
        if (!StringUtil.isEmpty(bubbleMsg)) {
            final NOrderInfo orderInfo = OrderFlowManager.getCurrentOrderInfo();
            if (orderInfo != null && orderInfo.mStatus == 2) {
                if (orderInfo.passenger_late_time >= 0L) {
                    // The bubble appears after 1000 ms. The order object is captured now, so the
                    // late time shown is the one held when the broadcast arrived.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.getLogger().info("RealTImeServingMapPrese -> showNoStopBubble info , late_time = " + orderInfo.passenger_late_time + " , bubble_msg = " + bubbleMsg);
                            // The view is built once and then reused by later shows until
                            // onDestroy releases it.
                            if (RealTImeFlowMapPresenter.this.bubble == null) {
                                RealTImeFlowMapPresenter.this.bubble = new NoStopBubbleView(RealTImeFlowMapPresenter.this.context, RealTImeFlowMapPresenter.this.routeManager);
                            }

                            RealTImeFlowMapPresenter.this.bubble.show(orderInfo.passenger_late_time, bubbleMsg, subTitle);
                        }
                    }, 1000L);
                }

            }
        }
    }

    /**
     * Fixed-route provider: both points are computed once in the constructor and logged, so later
     * edits to the order's coordinates do not move this route.
     */
    private class WaitContractRouteProvider implements RoutePointProvider {
        private final NOrderInfo orderInfo;
        private final LatLng fromPoint;
        private final LatLng toPoint;

        public WaitContractRouteProvider(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
            this.fromPoint = new LatLng(orderInfo.mFromLat, orderInfo.mFromLng);
            this.toPoint = new LatLng(orderInfo.mToLat, orderInfo.mToLng);
            this.logContract(this.fromPoint, this.toPoint, orderInfo.mOrderId);
        }

        private void logContract(LatLng from, LatLng to, String oid) {
            String destStr = to == null ? "" : to.toString();
            String msg = "start=" + (from != null ? from.toString() : "") + ", dest=" + destStr;
            Logger.getLogger().info("RealTImeServingMapPrese -> WaitContract->" + msg + ", oid=" + oid);
        }

        @Override
        public NaviPoi getStartPoint() {
            // The label falls back from mFromName to mFromAddr to "". For example, an empty name
            // with the address "Gate 3" gives "Gate 3".
            return new NaviPoi(this.fromPoint, StringUtil.isEmpty(this.orderInfo.mFromName) ? (StringUtil.isEmpty(this.orderInfo.mFromAddr) ? "" : this.orderInfo.mFromAddr) : this.orderInfo.mFromName, this.orderInfo.mFromPoiId);
        }

        @Override
        public NaviPoi getEndPoint() {
            return new NaviPoi(this.toPoint, StringUtil.isEmpty(this.orderInfo.mToName) ? (StringUtil.isEmpty(this.orderInfo.mToAddr) ? "" : this.orderInfo.mToAddr) : this.orderInfo.mToName, this.orderInfo.mToPoiId);
        }

        @Override
        public List<RoutePoint> getWaypoints() {
            // No intermediate points are supplied; ServingRouteProvider and FlowNaviCallback
            // return null here as well.
            return null;
        }
    }

    /**
     * Navigation provider that passes mFromName and mToName on as they are, without the address
     * fallback the other two providers use.
     */
    private class FlowNaviCallback implements NaviCallback {
        private NOrderInfo orderInfo;
        /**
         * Read once per instance, so a later change to NaviIndexLimit only applies to callbacks
         * created after it.
         */
        private final int maxProgress = MapRouteConfig.NaviIndexLimit.getValue().intValue();

        FlowNaviCallback(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public NaviPoi getStartPoint() {
            // The null checks only guard the log line; the point is built in either case.
            if (this.orderInfo != null && this.orderInfo.mFromName != null) {
                Logger.getLogger().info("路径刷新，起点名称：" + this.orderInfo.mFromName + "，经度（lng）：" + this.orderInfo.mFromLng + "，纬度(lat)：" + this.orderInfo.mFromLat);
            }

            return new NaviPoi(new LatLng(this.orderInfo.mFromLat, this.orderInfo.mFromLng), this.orderInfo.mFromName, this.orderInfo.mFromPoiId);
        }

        @Override
        public List<RoutePoint> getWaypoints() {
            return null;
        }

        @Override
        public NaviPoi getEndPoint() {
            if (this.orderInfo != null && this.orderInfo.mToName != null) {
                Logger.getLogger().info("路径刷新，目的地名称：" + this.orderInfo.mToName + "，经度（lng）：" + this.orderInfo.mToLng + "，纬度(lat)：" + this.orderInfo.mToLat);
            }

            return new NaviPoi(new LatLng(this.orderInfo.mToLat, this.orderInfo.mToLng), this.orderInfo.mToName, this.orderInfo.mToPoiId);
        }

        @Override
        public boolean isRerouting() {
            // Always reports that it is not rerouting.
            return false;
        }

        @Override
        public void onRouteSelected(RoutePoint point) {
        }

        @Override
        public void onRouteRefreshed(RoutePoint point, boolean flag) {
        }

        @Override
        public void onRouteIndexChanged(int index) {
            if (this.isValidIndex(index)) {
                RealTImeFlowMapPresenter.this.updateRouteIndex(index);
            }

        }

        /**
         * Both bounds are exclusive. With maxProgress 50, indexes 1 to 49 are forwarded and 0, 50
         * and anything above are dropped.
         */
        boolean isValidIndex(int index) {
            return index > 0 && index < this.maxProgress;
        }

        @Override
        public void speak(String content) {
            // Navigation prompts go to TTS at NAVI priority.
            TtsManager.speak(content, Priority.NAVI);
        }

        @Override
        public void onNaviStarted() {
            Logger.getLogger().info("RealTImeServingMapPrese -> send->onStartNaviSuccess");
            if (RealTImeFlowMapPresenter.this.naviListener != null) {
                RealTImeFlowMapPresenter.this.naviListener.onNaviStarted();
            }

        }

        @Override
        public void onNaviStopped() {
            Logger.getLogger().info("RealTImeServingMapPrese -> send->onStopNavi");
            if (RealTImeFlowMapPresenter.this.naviListener != null) {
                RealTImeFlowMapPresenter.this.naviListener.onNaviStopped();
            }

        }
    }

    private class ServingRouteProvider implements ServingNaviCallback {
        /**
         * Read once per instance from ServingIndexLimit, a separate setting from the limit
         * FlowNaviCallback uses.
         */
        private final int limit = MapRouteConfig.ServingIndexLimit.getValue().intValue();
        private final NOrderInfo orderInfo;

        public ServingRouteProvider(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void onRouteIndexChanged(int index) {
            if (this.isValidIndex(index)) {
                RealTImeFlowMapPresenter.this.updateRouteIndex(index);
            }

        }

        /**
         * Same exclusive range check as in FlowNaviCallback but against this limit. With a limit
         * of 10, index 10 is ignored and index 9 updates the route index.
         */
        boolean isValidIndex(int index) {
            return index > 0 && index < this.limit;
        }

        @Override
        public NaviPoi getStartPoint() {
            return new NaviPoi(new LatLng(this.orderInfo.mFromLat, this.orderInfo.mFromLng), StringUtil.isEmpty(this.orderInfo.mFromName) ? (StringUtil.isEmpty(this.orderInfo.mFromAddr) ? "" : this.orderInfo.mFromAddr) : this.orderInfo.mFromName, this.orderInfo.mFromPoiId);
        }

        @Override
        public NaviPoi getEndPoint() {
            return new NaviPoi(new LatLng(this.orderInfo.mToLat, this.orderInfo.mToLng), StringUtil.isEmpty(this.orderInfo.mToName) ? (StringUtil.isEmpty(this.orderInfo.mToAddr) ? "" : this.orderInfo.mToAddr) : this.orderInfo.mToName, this.orderInfo.mToPoiId);
        }

        @Override
        public void onNaviStarted() {
            Logger.getLogger().info("RealTImeServingMapPrese -> refreshByGetPassengerState->onStartNaviSuccess");
            if (RealTImeFlowMapPresenter.this.naviListener != null) {
                RealTImeFlowMapPresenter.this.naviListener.onNaviStarted();
            }

        }

        @Override
        public void onNaviStopped() {
            Logger.getLogger().info("RealTImeServingMapPrese -> refreshByGetPassengerState->onStopNavi");
            if (RealTImeFlowMapPresenter.this.naviListener != null) {
                RealTImeFlowMapPresenter.this.naviListener.onNaviStopped();
            }

        }

        @Override
        public void speak(String content) {
            TtsManager.speak(content, Priority.NAVI);
        }

        @Override
        public void speakTripIn(String msg) {
            // In-trip speech is skipped when there is no order or when isLossRemand is true;
            // navigation prompts through speak are not filtered this way.
            if (this.orderInfo != null && !this.orderInfo.isLossRemand()) {
                TripInTtsUtil.speak(msg);
            }
        }

        @Override
        public List<RoutePoint> getWaypoints() {
            return null;
        }

        @Override
        public boolean isRerouting() {
            return false;
        }
    }

    /**
     * This inner class shadows the Android BroadcastReceiver name, so its superclass has to be
     * written fully qualified.
     */
    private class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which is logged and then stops at the empty
            // check.
            String action = intent == null ? null : intent.getAction();
            Logger.getLogger().info("RealTImeServingMapPrese -> onReceive: " + action);
            if (!StringUtil.isEmpty(action)) {
                // The action is mapped to a type first; an unknown action keeps -1, which matches
                // no case in the second switch.
                int type = -1;
                switch (action) {
                    case "action_order_status_changed":
                        type = 4;
                        break;
                    case "action_map_push_req":
                        type = 3;
                        break;
                    case "action_show_map_bubble":
                        type = 5;
                        break;
                    case "action_destination_modified_by_passenger":
                        type = 0;
                        break;
                    case "action_order_finish_success":
                        type = 2;
                        break;
                    case "action_order_serving_activity_finished":
                        type = 1;
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 0:
                        // The result model is read from the intent extras and applied through the
                        // base presenter.
                        RealTImeFlowMapPresenter.this.applyDestinationChange(ModifyDestinationHelper.getResultModel(intent), false);
                        break;
                    case 1:
                    // Both the serving-activity-finished and the finish-success actions go to the
                    // same handler.
                    case 2:
                        RealTImeFlowMapPresenter.this.handleOrderFinished();
                        break;
                    case 3:
                        RealTImeFlowMapPresenter.this.handleMapPushRequest(intent);
                        break;
                    case 4:
                        this.handleOrderStatusChanged();
                        break;
                    case 5:
                        // The message and subtitle are read from the intent; an empty message is
                        // dropped inside showNoStopBubble.
                        String msg = MapRouteIntentUtil.getBubbleMessage(intent);
                        String subTitle = MapRouteIntentUtil.getBubbleSubtitle(intent);
                        RealTImeFlowMapPresenter.this.showNoStopBubble(msg, subTitle);
                }

            }
        }

        /**
         * The filter must list the same six actions the first switch in onReceive maps; an action
         * added in only one place is either never delivered or never handled.
         */
        public void registerActions(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_destination_modified_by_passenger");
            filter.addAction("action_order_serving_activity_finished");
            filter.addAction("action_order_finish_success");
            filter.addAction("action_map_push_req");
            filter.addAction("action_order_status_changed");
            filter.addAction("action_show_map_bubble");
            // Registers the outer class's receiver field, which is this instance, so the
            // unregister in onDestroy matches it.
            LocalBroadcastManager.getInstance(context).registerReceiver(RealTImeFlowMapPresenter.this.receiver, filter);
        }

        private void handleOrderStatusChanged() {
            // Without a route manager there is nothing to refresh, so the change is only logged.
            if (RealTImeFlowMapPresenter.this.routeManager == null) {
                Logger.getLogger().info("RealTImeServingMapPrese -> handleOrderStatusChanged-> presenter is null");
            } else {
                boolean isBusy = RealTImeFlowMapPresenter.this.routeManager.isBusy();
                Logger.getLogger().info("RealTImeServingMapPrese -> handleOrderStatusChanged->" + isBusy);
                // Both branches end in refreshRoute; only the timing differs.
                if (isBusy) {
                    // Refresh only once the route manager has finished its current work
                    RealTImeFlowMapPresenter.this.routeManager.requestRefresh(new FinishCallback() {
                        @Override
                        public void onFinish() {
                            RealTImeFlowMapPresenter.this.refreshRoute();
                        }
                    });
                } else {
                    RealTImeFlowMapPresenter.this.refreshRoute();
                }

            }
        }
    }
}
