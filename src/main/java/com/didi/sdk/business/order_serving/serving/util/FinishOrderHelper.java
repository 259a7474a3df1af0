/*
 * Ends the trip for one order: it fills in the end point and time, shows a waiting page, sends the
 * dFinishOrder request and routes the reply. The constructor reads the bill, extra parameters and
 * button token from the Bundle, and buildFinishRequest merges them with the order's end data. On
 * errno 0 the order is marked finished in OrderCache, an optional intercept dialog is shown, and
 * afterFinishOrder notifies the callback, broadcasts the finish and refreshes the cache. Errno
 * 3009 goes to ServingStatusUtil; other failures show a toast and call onTripEndFailed.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.LocationProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didi.sdk.business.order_serving.IOrderServingCallbacks;
import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderBoundCallback;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.map.MapHelper;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.LatLngUtils;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.TimeUtilsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinishOrderHelper {

    /**
     * Bill read from the extra Bundle; each non-null bill_info item becomes a request parameter
     * named by its fee_key.
     */
    private NOrderEndChargeResponse endChargeResponse;
    /**
     * Extra request parameters from the Bundle; entries with a blank key or a null value are
     * skipped in buildFinishRequest.
     */
    private HashMap<String, Object> finishParams;
    private final FragmentActivity mActivity;
    private final NOrderInfo mOrderInfo;
    /**
     * Added to the request as button_token only when it is not blank.
     */
    private String buttonToken;
    /**
     * May be null; every use checks it first.
     */
    private final IOrderServingCallbacks.ITripEndCallback callback;

    public FinishOrderHelper(FragmentActivity activity, NOrderInfo currentOrder,
                             IOrderServingCallbacks.ITripEndCallback callback, Bundle extra) {
        mActivity = activity;
        mOrderInfo = currentOrder;
        this.callback = callback;
        // With a null Bundle all three fields stay null, and the request carries only the order's
        // own fields plus the position, ddfp and city_id.
        if (extra != null) {
            endChargeResponse = (NOrderEndChargeResponse) extra
                    .getSerializable("extra_data_order_bill_key");
            finishParams = (HashMap<String, Object>) extra
                    .getSerializable("parameter_finish_order_bundle");
            buttonToken = extra.getString("extra_button_token");
        }
    }

    /**
     * 结束订单
     */
    public void finishOrder() {
        // Both checks come first because updateEndLocation and the later steps use mOrderInfo and
        // mActivity without checking them again.
        if (mOrderInfo == null || mActivity == null) {
            return;
        }
        // Order matters: buildFinishRequest reads the end point and end time written here. The
        // serving page shown next is dismissed in onSuccess or onFailure, or right away when no
        // request can be built.
        updateEndLocation();
        OrderEventDispatcher.getInstance().clear();
        ServingStatusUtil.showServingPage(mActivity);
        requestFinishOrder();
    }

    private void requestFinishOrder() {
        NetRequest request = buildFinishRequest();
        // Without a request the waiting page is dismissed at once, so it does not stay up.
        if (request == null) {
            ServingStatusUtil.dismissServingPage();
            return;
        }
        OrderStatusApi api = new OrderStatusApi();
        api.finishOrder(request, new OrderBoundCallback<NFinishOrderResponse>() {
            @Override
            public void onFailure(String errno, BaseNetResponse errmsg) {
                // The request itself failed, so errmsg may be null; notifyFinishFailure then shows
                // its fixed fallback text.
                ServingStatusUtil.dismissServingPage();
                handleFinishOrderFail(errmsg, false);
            }

            @Override
            public void onSuccess(String method, NFinishOrderResponse response) {
                Logger2.getInstance().info("FinishOrderUtil onReceiveResponse ");
                ServingStatusUtil.dismissServingPage();
                // A null reply only dismisses the page; it triggers neither the callback nor a
                // toast.
                if (response != null) {
                    int errno = response.errno;
                    if (errno == 0) {
                        onFinishOrderSuccess(response);
                    } else if (errno == 3009) {
                        ServingStatusUtil.handleOrderStatusError(mActivity, response, mOrderInfo.mOrderId);
                    } else {
                        handleFinishOrderFail(response, true);
                    }
                }
            }
        });
    }

    /**
     * isErrNotZero is true when the server replied with a non-zero errno and false when the
     * request failed; it appears in the log only when response is null.
     */
    private void handleFinishOrderFail(BaseNetResponse response, boolean isErrNotZero) {
        Logger2.getInstance().info("FinishOrderUtil handleFinishOrderFail "
                + (response != null ? response.errno + "|" + response.errmsg : "NULLisErrNoNotEqualsZero:" + isErrNotZero));
        notifyFinishFailure(response, isErrNotZero);
    }

    private void notifyFinishFailure(BaseNetResponse response, boolean isErrNotZero) {
        String toastMsg;
        // A null response or a blank errmsg uses the fixed fallback text; the callback still
        // receives the response, which may be null.
        if (response == null || SpannableUtilsKt.isBlankText(response.errmsg)) {
            toastMsg = "结束订单异常";
        } else {
            toastMsg = response.errmsg;
        }
        ToastManager.getInstance().show(toastMsg);
        if (callback != null) {
            callback.onTripEndFailed(response);
        }
    }

    /**
     * The order is marked finished before any dialog, so its status is 5 even if the intercept
     * dialog is never tapped. afterFinishOrder runs on any click, whatever the index or key, or
     * right away when there is no intercept page.
     */
    private void onFinishOrderSuccess(NFinishOrderResponse response) {
        markOrderFinished();
        if (response.intercept_page != null) {
            DialogManager.getInstance().showDialog(mActivity, response.intercept_page,
                    new DialogServiceProvider.DialogClickListener() {
                        @Override
                        public void onClick(int index, int key, String content) {
                            afterFinishOrder(response);
                        }
                    });
        } else {
            afterFinishOrder(response);
        }
    }

    private void afterFinishOrder(NFinishOrderResponse response) {
        gotoOrderDetailPage2(response);
        // isOrderPreFinished equal to 1 is broadcast as true; any other value, or a null response,
        // gives false.
        sendFinishBroadcast(response != null && response.isOrderPreFinished == 1);
        OrderCache.getInstance().refresh(mOrderInfo.mOrderId);
        MapHelper.resetArrivalMarks();
    }

    private void sendFinishBroadcast(boolean isPreFinished) {
        Logger2.getInstance().info("FinishOrderUtil ------ sendFinishOrderBroadcast()");
        SafeBroadcastRegistrar.sendAction("action_order_finish_success",
                intent -> putFinishExtras(isPreFinished, intent));
    }

    /**
     * Returns the same Intent so it can serve as the extras lambda for sendAction; the order ID
     * goes under params_oid, as in ServingStatusUtil's error broadcast.
     */
    private Intent putFinishExtras(boolean isPreFinished, Intent intent) {
        intent.putExtra("order_business_id", mOrderInfo.business_id);
        intent.putExtra("order_passenger_id", mOrderInfo.passenger_id);
        intent.putExtra("isOrderPreFinished", isPreFinished);
        intent.putExtra("params_oid", mOrderInfo.mOrderId);
        return intent;
    }

    /**
     * If the order's travel still has orders in OrderCache, only onTripEnd is called and nothing
     * is cleared. When none remain, onFinishOrderSuccess receives the reply, the travel's entries
     * are removed, the BroadOrderService state is set to 1 and order events are cleared.
     */
    private void gotoOrderDetailPage2(NFinishOrderResponse response) {
        Logger2.getInstance().info("FinishOrderUtil gotoOrderDetailPage() orderList Size = "
                + OrderCache.getInstance().getOrdersByTravel(mOrderInfo.mTravelId).size());
        List<?> orderList = OrderCache.getInstance()
                .getOrdersByTravel(mOrderInfo.mTravelId);
        boolean isEmpty = orderList == null || orderList.isEmpty();
        if (!isEmpty) {
            if (callback != null) {
                callback.onTripEnd();
            }
            return;
        }
        if (callback != null) {
            callback.onFinishOrderSuccess(response);
        } else {
            Logger2.getInstance().info("FinishOrderUtil CallBack NULL  mCallBack = " + callback);
            Logger2.getInstance().error("FinishOrderUtil CallBack NULL  mCallBack = " + callback);
        }
        OrderCache.getInstance().removeByTravelId(mOrderInfo.mTravelId);
        BroadOrderService.getInstance().setOrderState(1);
        OrderEventDispatcher.getInstance().clear();
        Logger2.getInstance().info("dFinishOrder  handleFinishOrderResultSuccess");
    }

    /**
     * Status 5 is written both to the in-memory order and to OrderCache, so later cache reads
     * match.
     */
    private void markOrderFinished() {
        if (mOrderInfo == null) {
            return;
        }
        mOrderInfo.mStatus = 5;
        OrderCache.getInstance().setOrderStatus(mOrderInfo.mOrderId, mOrderInfo.mStatus);
    }

    /**
     * An invalid end point is replaced with the current AppContext position, and a valid one is
     * kept. The end time is reset to now in milliseconds every time, and the order is written back
     * to OrderCache.
     */
    private void updateEndLocation() {
        StringBuilder builder = new StringBuilder("finish order clicked");
        boolean isEndLatLngValid = LatLngUtils
                .isValid(mOrderInfo.mLocalOrderData.mEndLat, mOrderInfo.mLocalOrderData.mEndLng);
        if (!isEndLatLngValid) {
            builder.append("end latLng is invalid, try to update");
            mOrderInfo.mLocalOrderData.mEndLat = AppContext.getInstance().getLatitude();
            mOrderInfo.mLocalOrderData.mEndLng = AppContext.getInstance().getLongitude();
        } else {
            builder.append("end lat lng is ok");
        }
        mOrderInfo.mLocalOrderData.mEndTime = TimeUtilsKt.currentTimeMillis();
        Logger2.getInstance().info("end lat/lng = " + mOrderInfo.mLocalOrderData.mEndLat + "/"
                + mOrderInfo.mLocalOrderData.mEndLng);
        OrderCache.getInstance().putOrder(mOrderInfo);
        Logger2.getInstance().info(builder.toString());
        Logger2.getInstance().info(">>order done, try to send finish order");
        LatLngUtils
                .isValid(mOrderInfo.mLocalOrderData.mEndLat, mOrderInfo.mLocalOrderData.mEndLng);
    }

    /**
     * Parameters are added in this order: the fixed order fields, the button token, bill items,
     * Bundle extras, then lat and lng, then ddfp and city_id. dest_timestamp is sent in whole
     * seconds, so an mEndTime of 125999 ms becomes 125.
     */
    private NetRequest buildFinishRequest() {
        if (mOrderInfo == null) {
            return null;
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        NetRequest.NetRequestBuilder chainedBuilder = builder.method("dFinishOrder").param("oid", mOrderInfo.mOrderId)
                .param("dest_lng", mOrderInfo.mLocalOrderData.mEndLng)
                .param("dest_lat", mOrderInfo.mLocalOrderData.mEndLat)
                .param("new_price_conf", 1)
                .param("dest_timestamp", mOrderInfo.mLocalOrderData.mEndTime / 1000L)
                .param("plutus_data",
                        OrderCache.getInstance().getPlusData(mOrderInfo.mOrderId));
        boolean isOfflinePaid = false;
        chainedBuilder.param("is_offline_paid", isOfflinePaid ? 1 : 0);
        if (!SpannableUtilsKt.isBlankText(buttonToken)) {
            builder.param("button_token", buttonToken);
        }
        if (endChargeResponse != null && endChargeResponse.bill_info != null) {
            int size = endChargeResponse.bill_info.size();
            if (size > 0) {
                Map<String, Object> feeMap = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    NOrderEndChargeResponse.OrderFeeInfo item = endChargeResponse.bill_info.get(i);
                    // Null bill items are skipped.
                    if (item != null) {
                        builder.param(item.fee_key, item.fee_value);
                        feeMap.put(item.fee_key, item.fee_value);
                    }
                }
            }
        }
        if (finishParams != null) {
            Set<String> set = finishParams.keySet();
            for (String key : set) {
                // Blank keys and null values are dropped rather than sent.
                if (!SpannableUtilsKt.isBlankText(key)) {
                    if (finishParams.get(key) != null) {
                        builder.param(key, finishParams.get(key));
                    }
                }
            }
        }

        // lat and lng are the live position at request time, separate from dest_lat and dest_lng
        // taken from the order's end point. They are added only when logged in and a position is
        // available.
        if (UserInfoProvider.getInstance().getAccount().isLogin()) {
            LocationProvider.LatLng2 curLatLng = AppContext.getInstance().getLatLng();
            if (curLatLng != null) {
                builder.param("lat", curLatLng.latitude);
                builder.param("lng", curLatLng.longitude);
            }
        }
        builder.param("ddfp", DeviceInfo.getInstance().getDdfp());
        builder.param("city_id", AppContext.getInstance().getCityId());
        return builder.build();
    }
}
