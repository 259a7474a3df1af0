/*
 * Map presenter for non-carpool orders, driven by broadcasts that a receiver registered in
 * onCreate handles. Six actions map to handlers for a passenger destination change, stopping
 * navigation when the order ends, traffic data, an order status change, and a delayed waiting
 * bubble. On a status change any running navigation is stopped first, and only after that does the
 * route redraw from the cached order, as pickup navigation, a waiting route or serving navigation.
 * Each mode gets a callback that reads the order's points and reports navigation start and stop to
 * listener, and nearness to requestNearDestTTS. onDestroy unregisters, drops pending bubble posts
 * and releases the bubble.
 */
package com.didi.sdk.business.order_serving.serving.map.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.order_serving.ArriveEarlyConfig;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.serving.arrival.AutoArrivalHandler;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.foundation.map.MapHelper;
import com.didi.sdk.foundation.map.widgets.bubble.BubbleManager;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.map.maprouter.sdk.base.NaviRoute;
import com.didichuxing.map.maprouter.sdk.base.NaviStopCallback;
import com.didichuxing.map.maprouter.sdk.base.PickupNaviCallback;
import com.didichuxing.map.maprouter.sdk.base.RoutePoint;
import com.didichuxing.map.maprouter.sdk.base.ServingNaviCallback;
import com.didichuxing.map.maprouter.sdk.base.WaitRouteCallback;

import java.util.List;

/**
 * 服务中的地图功能
 *
 */
public class RealTImeFlowMapPresenter extends BaseMapPresenter {

	/**
	 * The one receiver instance, registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver();
	/**
	 * Main-thread handler for the delayed bubble; cleared and nulled in onDestroy.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first bubble, dismissed when serving navigation starts, released in
     * onDestroy.
     */
    private BubbleManager bubbleWidget;

    public RealTImeFlowMapPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate so routerPresenter is already set when the first
        // broadcast arrives.
        registerReceiver();
	}

	private void registerReceiver() {
        receiver.registerFilters(mContext);
	}

    @Override
    protected void onDestroy() {
        // Unregistering first stops new broadcasts; clearing the handler next keeps a queued
        // bubble runnable from running after teardown; the view is destroyed last by super.
        SafeBroadcastRegistrar.unregister(receiver);
        // 防止出现已经销毁了还弹气泡的bug
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (bubbleWidget != null) {
            bubbleWidget.release();
            bubbleWidget = null;
        }
        super.onDestroy();
    }

    /**
     * 按照行程状态刷新路线
     */
	private void refreshByOrderStatus() {
        // The order is read from the cache when the refresh runs, which after a stop can be later
        // than the broadcast.
        final NOrderInfo orderInfo = OrderCache2.getCurrentOrder();
        if (orderInfo == null) {
            return;
        }

        // Map environment parameters are refreshed for every status, even those that draw no
        // route.
        MapHelper.refreshMapEnvParams(routerPresenter, orderInfo);
        int orderStatus = orderInfo.getOrderStatus();
        // For example status 4 starts serving navigation, while status 3 only gets the environment
        // refresh above.
        switch (orderStatus) {
			case -2:
            case 1:
                showPassengerRoute(orderInfo);
                break;
            case 2:
                showWaitContractRoute(orderInfo);
                break;
            case 4:
                showNaviRoute(orderInfo);
                break;
            default:
                break;
        }
	}

    private void showPassengerRoute(NOrderInfo orderInfo) {
        PassengerStateRouteCallback callback = new PassengerStateRouteCallback(orderInfo);
        // routerPresenter is not checked here; handleOrderStatusChanged checks it before reaching
        // this path.
        routerPresenter.startPickupNavi(callback);
    }

    private void showWaitContractRoute(NOrderInfo orderInfo) {
        WaitContractRouteCallback callback = new WaitContractRouteCallback(orderInfo);
        // A waiting route is not navigation, so the listener is told navigation stopped.
        routerPresenter.showWaitRoute(callback);

        if (listener != null) {
            listener.onNaviStopped();
        }
    }

    private void showNaviRoute(NOrderInfo orderInfo) {
        if (bubbleWidget != null) {
            // The bubble is hidden but kept for reuse; only onDestroy releases it.
            bubbleWidget.dismiss();
        }
        NaviRouteCallback callback = new NaviRouteCallback(orderInfo);
        routerPresenter.startServingNavi(callback);
    }

	/**
	 * Blank messages, a missing order, or an order outside the required state show nothing.
	 */
	private void showNoStopBubble(final String bubbleMsg, final String iconUrl) {
        // 当bubbleMsg为空的时候，不处理
        if (SpannableUtilsKt.isBlankText(bubbleMsg)) {
            return;
        }

		final NOrderInfo info = OrderCache2.getCurrentOrder();
		if (info == null) {
			return;
		}
		// Only status 2 with a late time of zero or more qualifies; a late time of 0 shows a
		// bubble, -1 does not.
		if (info.mStatus == 2 &&
				info.passenger_late_time >= 0) {
            // 延迟1000ms再显示气泡
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
                    Logger2.getInstance().info("RealTImeServingMapPrese -> showNoStopBubble info , late_time = " +
							info.passenger_late_time + " , bubble_msg = " + bubbleMsg);

                    // Created on the main thread on first use and reused by later bubbles.
                    if(bubbleWidget == null) {
                        bubbleWidget = new BubbleManager(mContext, routerPresenter);
                    }
                    bubbleWidget.show(info.passenger_late_time, bubbleMsg, iconUrl);
				}
			}, 1000);
		}
	}

    /**
     * Serving-navigation callback that snapshots the order and reads its distance threshold once
     * at construction.
     */
    private class NaviRouteCallback implements ServingNaviCallback {
        private final NOrderInfo orderInfo;
        private final int maxDistance;

        NaviRouteCallback(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
            maxDistance = ArriveEarlyConfig.sendDistance.get();
        }

        @Override
        public RoutePoint getStartPoint() {
            if (orderInfo != null && orderInfo.mFromName != null) {
                Logger2.getInstance().info("路径刷新，起点名称：" + orderInfo.mFromName + "，经度（lng）：" + orderInfo.mFromLng + "，纬度(lat)：" +
                        orderInfo.mFromLat);
            }
            // Start point uses the order's pickup coordinates, name and POI id as they are, with
            // no address fallback.
            return new RoutePoint(new LatLng(orderInfo.mFromLat, orderInfo.mFromLng),
                    orderInfo.mFromName, orderInfo.mFromPoiId);
        }

        @Override
        public RoutePoint getEndPoint() {
            if (orderInfo != null && orderInfo.mToName != null) {
                Logger2.getInstance().info("路径刷新，目的地名称：" + orderInfo.mToName + "，经度（lng）：" + orderInfo.mToLng + "，纬度(lat)：" +
                        orderInfo.mToLat);
            }

            return new RoutePoint(new LatLng(orderInfo.mToLat, orderInfo.mToLng),
                    orderInfo.mToName, orderInfo.mToPoiId);
        }

        @Override
        public List<NaviRoute> getRoutes() {
            // No preset routes are supplied, and useMultiRoute below keeps a single route.
            return null;
        }

        @Override
        public void onRouteSelected(NaviRoute naviRoute, boolean selected) {

        }

        @Override
        public void onRouteChanged(NaviRoute naviRoute) {

        }

        @Override
        public void onStartNaviSuccess() {
            Logger2.getInstance().info("RealTImeServingMapPrese -> send->onStartNaviSuccess");

            if (listener != null) {
                listener.onNaviStarted();
            }
        }

        @Override
        public void onStopNavi() {
            Logger2.getInstance().info("RealTImeServingMapPrese -> send->onStopNavi");

            if (listener != null) {
                listener.onNaviStopped();
            }
        }

        @Override
        public void onPlayTts(String msg) {
            // Navigation speech goes straight to the TTS player with a fixed second argument of 2.
            TtsPlayer.getInstance().play(msg, 2);
        }

        @Override
        public void onRemainDistance(int remainDistance) {
            // With a threshold of 500, a remaining distance of 300 triggers the prompt, while 0 or
            // 500 does not.
            if (isWithinDistance(remainDistance)) {
                requestNearDestTTS(remainDistance);
            }
        }

        boolean isWithinDistance(int remainDistance) {
            // Both bounds are strict, so zero and the threshold itself are excluded.
            return (remainDistance > 0 && remainDistance < maxDistance);
        }

        @Override
        public boolean useMultiRoute() {
            return false;
        }
    }

    /**
     * Pickup-navigation callback; same as the serving one but uses the pickup distance threshold
     * and handles automatic arrival.
     */
    private class PassengerStateRouteCallback implements PickupNaviCallback {
        private final NOrderInfo orderInfo;
        private final int maxDistance;

        public PassengerStateRouteCallback(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
            maxDistance = ArriveEarlyConfig.gopickDistance.get();
        }

        @Override
        public RoutePoint getStartPoint() {
            // Point name falls back from name to address to an empty string; a blank name with
            // address "Gate A" gives "Gate A".
            return new RoutePoint(new LatLng(orderInfo.mFromLat,
                    orderInfo.mFromLng),
                    SpannableUtilsKt.isBlankText(orderInfo.mFromName) ?
                            (SpannableUtilsKt.isBlankText(orderInfo.mFromAddr) ? "" : orderInfo.mFromAddr)
                            : orderInfo.mFromName,orderInfo.mFromPoiId);

        }

        @Override
        public RoutePoint getEndPoint() {
            return new RoutePoint(new LatLng(orderInfo.mToLat, orderInfo.mToLng),
                    SpannableUtilsKt.isBlankText(orderInfo.mToName) ?
                            (SpannableUtilsKt.isBlankText(orderInfo.mToAddr) ? "" : orderInfo.mToAddr)
                            : orderInfo.mToName,orderInfo.mToPoiId);

        }

        @Override
        public List<NaviRoute> getRoutes() {
            return null;
        }

        @Override
        public void onStartNaviSuccess() {
            Logger2.getInstance().info("RealTImeServingMapPrese -> refreshByGetPassengerState->onStartNaviSuccess");

            if (listener != null) {
                listener.onNaviStarted();
            }
        }

        @Override
        public void onStopNavi() {
            Logger2.getInstance().info("RealTImeServingMapPrese -> refreshByGetPassengerState->onStopNavi");

            if (listener != null) {
                listener.onNaviStopped();
            }
        }

        @Override
        public void onPlayTts(String msg) {
            TtsPlayer.getInstance().play(msg, 2);
        }

        @Override
        public void onRemainDistance(int remainDistance) {
            if (isWithinDistance(remainDistance)) {
                requestNearDestTTS(remainDistance);
            }
        }

        boolean isWithinDistance(int remainDistance) {
            return (remainDistance > 0 && remainDistance < maxDistance);
        }

        @Override
        public void onAutoArrival(String msg) {
            // The arrival message goes to AutoArrivalHandler only when the callback holds an
            // order.
            if (orderInfo != null) {
                // 自动到达
                AutoArrivalHandler.handleAutoArrival(msg);
            }
        }

        @Override
        public boolean useMultiRoute() {
            return false;
        }
    }

    /**
     * Waiting-route callback; orderInfo must be non-null because the constructor reads its
     * coordinates at once.
     */
    private class WaitContractRouteCallback implements WaitRouteCallback {
        private final NOrderInfo orderInfo;
        private final LatLng startLatLng;
        private final LatLng destLatLng;

        public WaitContractRouteCallback(NOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
            // Coordinates are fixed at construction, so later order edits do not move this route.
            this.startLatLng = new LatLng(orderInfo.mFromLat, orderInfo.mFromLng);
            this.destLatLng = new LatLng(orderInfo.mToLat, orderInfo.mToLng);
            logContract(startLatLng, destLatLng, orderInfo.mOrderId);
        }

        /**
         * Logs both points and the order id, writing empty text for a null point.
         */
        private void logContract(LatLng startLatLng, LatLng destLatLng, String oid) {
            String start = "";
            String dest = "";
            if (startLatLng != null) {
                start = startLatLng.toString();
            }
            if (destLatLng != null) {
                dest = destLatLng.toString();
            }
            String contract = "start=" + start + ", dest=" + dest;
            Logger2.getInstance().info("RealTImeServingMapPrese -> WaitContract->" + contract + ", oid=" + oid);
        }

        @Override
        public RoutePoint getStartPoint() {
            return new RoutePoint(startLatLng,
                    SpannableUtilsKt.isBlankText(orderInfo.mFromName) ?
                            SpannableUtilsKt.isBlankText(orderInfo.mFromAddr) ? "" : orderInfo.mFromAddr
                            : orderInfo.mFromName, orderInfo.mFromPoiId);

        }

        @Override
        public RoutePoint getEndPoint() {
            // End point name uses the same name, address, empty fallback as the start point.
            return new RoutePoint(destLatLng, SpannableUtilsKt.isBlankText(orderInfo.mToName) ?
                    (SpannableUtilsKt.isBlankText(orderInfo.mToAddr) ? "" : orderInfo.mToAddr)
                    : orderInfo.mToName, orderInfo.mToPoiId);
        }

        @Override
        public List<NaviRoute> getRoutes() {
            return null;
        }
    }

    /**
     * Handles actions in two steps: each action string maps to a type code, then the code picks
     * the handler; unknown actions keep -1 and do nothing.
     */
    private class BroadcastReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            int type = -1;
            // A null intent gives a null action, which the blank check below rejects.
            String action = intent == null ? null : intent.getAction();
            Logger2.getInstance().info("RealTImeServingMapPrese -> onReceive: " + action);
            if (SpannableUtilsKt.isBlankText(action)) {
                return;
            }
            switch (action) {
				case "action_destination_modified_by_passenger":
					type = 0;
					break;
				case "action_order_serving_activity_finished":
					type = 1;
					break;
                case "action_order_finish_success":
                    type = 2;
                    break;
                case "action_map_push_req":
                    type = 3;
                    break;
                case "action_order_status_changed":
                    type = 4;
                    break;
                case "action_show_map_bubble":
                    type = 5;
			}

			switch (type) {
				case 0 :
					// 通过 意向单 修改目的地
                    ModifyDestinationResultModel model = ModifyDestinationHelper.extractResultModel(intent);
                    handleModifyDestinationResult(model, false);
                    break;
                // The serving screen finishing and the order finishing both just stop navigation.
                case 1 :           // 订单结束时，立即结束导航
                case 2 :
                    stopNavigationImmediately();
                    break;
                case 3 :
                    // 路况线数据
                    sendRouteData(intent);
                    break;
                case 4 :
                    // 行程状态改变, 刷新路线
                    handleOrderStatusChanged();
                    break;
                case 5 :
                    // 展现气泡
                    showNoStopBubble(MapHelper.getBubbleMsg(intent), MapHelper.getBubbleUrl(intent));
                    break;
            }
		}

		/**
		 * The filter must list the same actions as onReceive's switch; an action left out here
		 * never arrives.
		 */
		public void registerFilters(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_destination_modified_by_passenger");
            filter.addAction("action_order_serving_activity_finished");
            filter.addAction("action_order_finish_success");
            filter.addAction("action_map_push_req");
            filter.addAction("action_order_status_changed");
            filter.addAction("action_show_map_bubble");
            // Registers the outer receiver field, which is this same instance.
            SafeBroadcastRegistrar.register(receiver, filter);
		}

        private void handleOrderStatusChanged() {
            // Null before onCreate, in which case the status change is dropped.
            if (routerPresenter == null) {
                Logger2.getInstance().info("RealTImeServingMapPrese -> handleOrderStatusChanged-> presenter is null");
                return;
            }
            boolean active = routerPresenter.isNavigating();
            Logger2.getInstance().info("RealTImeServingMapPrese -> handleOrderStatusChanged->" + active);
            if (active) {
                // 当导航的时候，都需要终结导航
                routerPresenter.stopNavigation(new NaviStopCallback() {
                    @Override
                    public void onFinish() { // 导航结束后再刷新路线
                        refreshByOrderStatus();
                    }
                });
            } else {
                refreshByOrderStatus();
            }
        }
    }
}
