/*
 * Turns realtime fee push messages, for single orders and for whole travels, into OrderFee and
 * TravelFee objects and hands them to every registered FeeListener. Each @Service receiver
 * forwards its message to a dispatch method. That method parses on the calling thread, stores the
 * message's plutus data in OrderCache, and then posts the listener notification through
 * DelayedTaskUtils. Travel parsing reuses order parsing for each order entry inside the travel.
 * Both paths share one static listener list, so each listener gets both kinds of fee.
 */
package com.didi.sdk.business.order_serving.fee;

import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.protobuf.FeeInfoItem;
import com.didi.sdk.foundation.protobuf.OrderRealtimeFeeReqV2;
import com.didi.sdk.foundation.protobuf.TravelRealtimeFeeReqV2;
import com.didi.sdk.foundation.push.didi.listener.OrderRealtimeFeeListener;
import com.didi.sdk.foundation.push.didi.listener.TravelRealtimeFeeListener;
import com.didi.sdk.util.DelayedTaskUtils;
import com.didi.sdk.util.StringUtil;
import com.didichuxing.foundation.service.annotation.Service;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChargeReceiverManager {

    /**
     * Copy-on-write list, so notification iterates a snapshot: a listener may add or remove
     * listeners inside its callback without disturbing the loop in progress.
     */
    private static final List<FeeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns null when the oid is empty, so order listeners can receive null. Once the id is set,
     * a later failure is logged and the partly filled object is still returned. For example,
     * total_fee "abc" leaves totalFeeText as "abc" and fee at 0.
     */
    private static OrderFee parseOrderFee(OrderRealtimeFeeReqV2 data) {
        OrderFee orderFee = new OrderFee();
        try {
            orderFee.orderId = Wire.get(data.oid, "");

            if (StringUtil.isEmpty(orderFee.orderId)) {
                return null;
            }

            orderFee.timestamp = Wire.get(data.timestamp, OrderRealtimeFeeReqV2.DEFAULT_TIMESTAMP);

            //费用明细
            List<FeeInfoItem> feeInfoList = Wire.get(data.fee_info, null);
            // An absent or empty fee_info list still gives a non-null, empty feeItems list.
            orderFee.feeItems = new ArrayList<OrderFee.FeeItem>();
            if (feeInfoList != null && feeInfoList.size() > 0) {

                for (FeeInfoItem feeInfo : feeInfoList) {
                    OrderFee.FeeItem feeItem = new OrderFee.FeeItem();
                    feeItem.key = feeInfo.fee_key;
                    feeItem.label = feeInfo.fee_label;
                    feeItem.type = feeInfo.fee_type;
                    feeItem.value = feeInfo.fee_value;
                    orderFee.feeItems.add(feeItem);
                }
            }

            String plutusData = Wire.get(data.plutus_data, "");
            // Called for every message that has an id, with "" when plutus_data is absent.
            OrderCache.getInstance().setPlusData(orderFee.orderId, plutusData);

            String totalFee = Wire.get(data.total_fee, "");
            // A missing total is treated as "0", so fee parses to 0.0 and totalFeeText reads "0"
            // rather than empty.
            if (StringUtil.isEmpty(totalFee)) {
                totalFee = "0";
            }

            orderFee.totalFeeText = totalFee;
            Logger2.getInstance().report(">> getFee >>tottal=" + " " + orderFee.totalFeeText + " , OrderID=  " + orderFee.orderId);

            orderFee.fee = Double.parseDouble(totalFee);
        } catch (Exception e) {
            Logger2.getInstance().reportError("ChargeReceiverManager -> ", "failed to parse totalFee. ", e);
        }
        return orderFee;
    }

    /**
     * Returns null for a null message or an empty travel_id. Order entries that are null, or whose
     * own oid is empty, are dropped from orderFees. An exception after the id is set is logged,
     * and the partly filled TravelFee is still returned.
     */
    private static TravelFee parseTravelFee(TravelRealtimeFeeReqV2 data) {

        TravelFee travelFee = new TravelFee();

        if (data == null) {
            return null;
        }
        try {
            String travelId = Wire.get(data.travel_id, "");
            if (TextUtils.isEmpty(travelId)) {
                return null;
            }

            travelFee.travelId = travelId;

            travelFee.travelTotalFee = Wire.get(data.travel_total_fee, "");

            travelFee.timestamp = Wire.get(data.timestamp, TravelRealtimeFeeReqV2.DEFAULT_TIMESTAMP);

            List<OrderFee> orderFeeList = new ArrayList<>();

            List<OrderRealtimeFeeReqV2> fees = Wire.get(data.order_realtime_fee, TravelRealtimeFeeReqV2.DEFAULT_ORDER_REALTIME_FEE);
            if (fees != null) {
                for (OrderRealtimeFeeReqV2 fei : fees) {
                    if (fei == null) continue;
                    OrderFee orderFee = ChargeReceiverManager.parseOrderFee(fei);
                    if (orderFee != null) {
                        orderFeeList.add(orderFee);
                    }
                }
            }
            travelFee.orderFees = orderFeeList;

            String plutusData = Wire.get(data.plutus_data, "");
            OrderCache.getInstance().setTravelPlusData(travelFee.travelId, plutusData);

        } catch (Exception e) {
            Logger2.getInstance().error("", e);

        }
        // Logged for every non-null result, including one left partial by an exception.
        Logger2.getInstance().debug(">> getFee >>tottal=" + " " + travelFee.travelTotalFee + " , TravelID=  " + travelFee.travelId);
        return travelFee;
    }

    /**
     * Parsing runs before the post, so the posted task carries an object that is already built, or
     * null.
     */
    private static void dispatchOrderFee(final OrderRealtimeFeeReqV2 data) {
        final OrderFee orderFee = parseOrderFee(data);
        DelayedTaskUtils.post(() -> {
            notifyOrderFeeListeners(orderFee);
        });
    }

    /**
     * Null entries are skipped. Every other listener gets the same OrderFee instance, so a
     * listener that changes it changes what later listeners see.
     */
    private static void notifyOrderFeeListeners(OrderFee orderFee) {
        for (FeeListener listener : listeners) {
            if (listener != null) {
                listener.onOrderFee(orderFee);
            }
        }
    }

    /**
     * As with orders, a null parse result is still posted, so onTravelFee can receive null.
     */
    private static void dispatchTravelFee(final TravelRealtimeFeeReqV2 data) {
        final TravelFee travelFee = parseTravelFee(data);
        DelayedTaskUtils.post(() -> {
            notifyTravelFeeListeners(travelFee);
        });

    }

    private static void notifyTravelFeeListeners(TravelFee travelFee) {
        for (FeeListener listener : listeners) {
            if (listener != null) {
                listener.onTravelFee(travelFee);
            }
        }
    }

    /**
     * Duplicates are not filtered: a listener added twice is notified twice, and one remove call
     * takes out only one occurrence.
     */
    public static void addListener(FeeListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FeeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Entry point for travel fee pushes; the payload goes straight to dispatchTravelFee.
     */
    @Service
    public static class TravelFeeReceiver extends TravelRealtimeFeeListener {

        @Override
        public void handleMessage(Wire wire, TravelRealtimeFeeReqV2 data) {
            dispatchTravelFee(data);
        }
    }

    @Service
    public static class OrderFeeReceiver extends OrderRealtimeFeeListener {

        @Override
        public void handleMessage(Wire wire, OrderRealtimeFeeReqV2 data) {
            dispatchOrderFee(data);
        }
    }

    /**
     * Both callbacks run from the task posted by DelayedTaskUtils, not from the push handler
     * itself, and either argument can be null.
     */
    public interface FeeListener {
        void onOrderFee(OrderFee data);

        void onTravelFee(TravelFee travelFee);
    }
}
