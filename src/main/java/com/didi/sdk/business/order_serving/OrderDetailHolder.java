/*
 * Merges each order-detail response with order data kept from earlier responses, then publishes
 * the result to the shared order cache. Two LiveData fields hold that state: a map from order id
 * to order, and the current order. The response's travel list is edited in place before it is
 * cached, and the response's current order must be non-null because it is dereferenced during the
 * merge.
 */
package com.didi.sdk.business.order_serving;

import androidx.lifecycle.MutableLiveData;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.OrderDetailResponse;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailHolder {

    private final MutableLiveData<HashMap<String, NOrderInfo>> orderMap = new MutableLiveData<>(new HashMap<>());
    private final MutableLiveData<NOrderInfo> currentOrder = new MutableLiveData<>();

    public void updateOrderDetail(OrderDetailResponse orderDetailResp) {
        // Order matters here. mergeTravelOrders replaces the map with one built only from this
        // travel list, so ids absent from the response drop out. mergeCurrentOrder then adds the
        // current order into that rebuilt map.
        mergeTravelOrders(orderDetailResp);
        NOrderInfo currentOrder = orderDetailResp.mCurOrder;
        mergeCurrentOrder(currentOrder, orderDetailResp.mRecordInfo);
        ArrayList<NOrderInfo> travelList = orderDetailResp.mTravelList;
        removeFinishedOrders(travelList);

        OrderCache.getInstance().putOrders(travelList);
        OrderCache.getInstance().setCurrentOrder(currentOrder);
        OrderCache.getInstance().putOrder(currentOrder);
    }

    /**
     * 列表多于一单时, 移除第一个满足isOtherStatus的订单
     */
    private void removeFinishedOrders(ArrayList<NOrderInfo> arr) {
        // A one-element list is left alone, so a sole order is never removed. With two or more,
        // only the first order whose isOtherStatus is true is removed, e.g. [A, B(other),
        // C(other)] becomes [A, C(other)]. An empty list just runs the loop zero times.
        if (arr == null || arr.size() == 1) {
            return;
        }
        for (int i = 0; i < arr.size(); i++) {
            NOrderInfo travelItem = arr.get(i);
            if (travelItem.isOtherStatus()) {
                arr.remove(i);
                break;
            }
        }
    }

    /**
     * 将之前保存的订单数据合并到行程列表中, 并重建订单表
     */
    private void mergeTravelOrders(OrderDetailResponse orderDetailResp) {
        HashMap<String, NOrderInfo> targetMap = orderMap.getValue();
        HashMap<String, NOrderInfo> originMap = new HashMap<>();
        ArrayList<NOrderInfo> travelList = orderDetailResp.mTravelList;
        if (travelList != null && travelList.size() > 0) {
            for (NOrderInfo travelItem : travelList) {
                NOrderInfo originOrder = null;
                if (targetMap != null) {
                    // Local data is carried over by matching order id; an id not seen before
                    // passes null to inheritLocalData.
                    originOrder = targetMap.get(travelItem.mOrderId);
                }
                travelItem.inheritLocalData(originOrder);
                travelItem.setRecordInfo(orderDetailResp.mRecordInfo);
                originMap.put(travelItem.mOrderId, travelItem);
            }
        }
        orderMap.setValue(originMap);
    }

    /**
     * 合并之前保存的当前订单数据, 并写入订单表
     */
    private void mergeCurrentOrder(NOrderInfo currentOrder, OrderDetailResponse.RecordInfo recordInfo) {
        NOrderInfo originOrder = this.currentOrder.getValue();
        if (originOrder != null) {
            currentOrder.inheritLocalData(originOrder);
        }
        currentOrder.setRecordInfo(recordInfo);
        this.currentOrder.setValue(currentOrder);

        HashMap<String, NOrderInfo> targetMap = orderMap.getValue();
        if (targetMap == null) {
            targetMap = new HashMap<>();
        }
        targetMap.put(currentOrder.mOrderId, currentOrder);
        orderMap.setValue(targetMap);
    }
}
