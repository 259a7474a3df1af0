/*
 * Keeps a process-wide cache of orders keyed by order id, plus one current order, behind a lazily
 * built singleton. Orders enter through putOrder or putOrders, which drop those whose start time
 * is more than 60 days back and carry local data over from the cached copy; addOrder stores an
 * order as it is. Travel-level queries scan the map's values and filter by travel id and status.
 * The current order is a separate reference, and putOrder and refresh point it at the newest
 * cached object with the same id so both views hold one instance.
 */
package com.didi.sdk.business.order_serving.serving.ordercache;

import android.text.TextUtils;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanData;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.TimeUtilsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 订单缓存类
 *
 */
public final class OrderCache {
    /**
     * Cache map for orders
     */
    private final ConcurrentHashMap<String, NOrderInfo> orderMap = new ConcurrentHashMap<>();

    /**
     * Not necessarily present in orderMap: setCurrentOrder accepts any object, and clearOrders
     * leaves this reference in place.
     */
    private NOrderInfo currentOrder;
    /**
     * Guards every write to currentOrder and the reads in getCurrentOrder and getCurrentOrderId;
     * other readers copy the field into a local once instead.
     */
    private final Object lock = new Object();

    /**
     * Private, so the only instance is the one SingletonHolder builds.
     */
    private OrderCache() {
    }

    public static OrderCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public NOrderInfo getCurrentOrder() {
        synchronized (lock) {
            return currentOrder;
        }
    }

    /**
     * Returns the first active order of travel tid whose id differs from the current order's id,
     * or null for a blank or "0" tid. Because the current order's id is read for each candidate, a
     * current order must be set whenever the travel has active orders.
     */
    public NOrderInfo findOtherOrder(String tid) {
        if (!SpannableUtilsKt.isBlankText(tid) && !"0".equals(tid)) {
            ArrayList<NOrderInfo> orders = getInstance().getOrdersByTravel(tid);
            for (NOrderInfo ord : orders) {
                if (!ord.mOrderId.equals(getCurrentOrder().mOrderId)) {
                    return ord;
                }
            }
        }
        return null;
    }

    public String getCurrentTravelId() {
        // Reads currentOrder once without taking lock, so the null check and the returned travel
        // id come from the same object.
        NOrderInfo order = currentOrder;
        if (order != null) {
            return order.mTravelId;
        } else {
            return null;
        }
    }

    public boolean hasRunningOrder(String tid) {
        // getOrdersByTravel already keeps only active orders, so this is true exactly when that
        // list is non-empty; a blank or "0" tid gives false.
        ArrayList<NOrderInfo> orders = getInstance().getOrdersByTravel(tid);
        for (NOrderInfo ord : orders) {
            if (ord.isActive()) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentOrderId() {
        synchronized (lock) {
            if (currentOrder != null) {
                return currentOrder.mOrderId;
            } else {
                return null;
            }
        }
    }

    public void setCurrentOrder(NOrderInfo order) {
        synchronized (lock) {
            currentOrder = order;
        }
    }

    /*--------------------------------------------
     *   orders operations
     *--------------------------------------------
     */
    public void putOrders(ArrayList<NOrderInfo> orders) {
        // A null or empty list does nothing; null or blank-id entries are skipped, and the rest go
        // through putOrder and its 60-day filter.
        if (orders != null && !orders.isEmpty()) {
            for (NOrderInfo order : orders) {
                if (isInvalidOrder(order)) {
                    continue;
                }
                putOrder(order);
            }
        }
    }

    public void putOrder(NOrderInfo newOrder) {
        // Orders that fail the 60-day check are dropped without touching the map or the current
        // order.
        if (!isRecentOrder(newOrder)) {
            return;
        }

        // Recover local data from cached order and set to new order
        NOrderInfo oldOrder = orderMap.get(newOrder.mOrderId);
        // Carry mLocalOrderData over from the cached copy with this id, so locally stored plus
        // data survives replacing the object.
        if (!isInvalidOrder(oldOrder)) {
            if (TextUtils.equals(newOrder.mOrderId, oldOrder.mOrderId)) {
                newOrder.mLocalOrderData = oldOrder.mLocalOrderData;
            }
        }

        // Update current order
        synchronized (lock) {
            // When the ids match, point currentOrder at the new object, so it and the map share
            // one instance and later in-place edits such as status or plus data show in both.
            if (currentOrder != null) {
                if (newOrder.mOrderId.equals(currentOrder.mOrderId)) {
                    currentOrder = newOrder;
                }
            }
        }

        // Inserts or replaces by id; the key is never blank here because isRecentOrder already
        // rejected invalid orders.
        orderMap.put(newOrder.mOrderId, newOrder);
    }

    public void removeOrder(String orderId) {
        if (SpannableUtilsKt.isBlankText(orderId)) {
            return;
        }

        orderMap.remove(orderId);
    }

    public void removeOtherCarPoolOrders(String travelId) {
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return;
        }

        // Ids are collected in one pass and removed in a second pass through removeOrder.
        List<String> removeList = new ArrayList<String>();
        for (NOrderInfo order : orderMap.values()) {
            if (!isInvalidOrder(order)) {
                // Only carpool orders of this travel for which isOtherStatus holds are dropped;
                // the travel's other orders stay.
                if (order.isCarPool() && travelId.equals(order.mTravelId) && order.isOtherStatus()) {
                    removeList.add(order.mOrderId);
                }
            }
        }

        for (String orderId : removeList) {
            removeOrder(orderId);
        }
    }

    /**
     * Empties the map only; currentOrder keeps its reference.
     */
    public void clearOrders() {
        orderMap.clear();
    }

    /**
     * Unlike putOrder, this stores the order without the 60-day check, without carrying local data
     * over, and without updating currentOrder.
     */
    public void addOrder(NOrderInfo order) {
        if (isInvalidOrder(order)) {
            return;
        }

        orderMap.put(order.mOrderId, order);
    }

    public void setOrderStatus(String orderId, int status) {
        // Edits the cached object in place, so every holder of that reference sees the new status;
        // unknown or blank ids are ignored.
        NOrderInfo order = getOrder(orderId);
        if (isInvalidOrder(order)) {
            return;
        }
        order.mStatus = status;
    }

    public NOrderInfo getOrder(String oid) {
        // A null or empty id yields null before the map is touched.
        if (TextUtils.isEmpty(oid)) {
            return null;
        }
        return orderMap.get(oid);
    }

    public String getPlusData(String orderId) {
        NOrderInfo order = getOrder(orderId);
        if (isInvalidOrder(order)) {
            return null;
        }
        return order.mLocalOrderData.mPlusData;
    }

    /**
     * Returns the value from the first completed order of the travel that the map's iteration
     * meets. setTravelPlusData writes the same value to all such orders, so any match gives it.
     */
    public String getTravelPlusData(String travelId) {
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return null;
        }

        for (NOrderInfo order : orderMap.values()) {
            if (!isInvalidOrder(order)) {
                if (order.isTravelId(travelId) && order.isCompleted()) {
                    return order.mLocalOrderData.mTravelPlusData;
                }
            }
        }
        return null;
    }

    public void setPlusData(String orderId, String plusData) {
        NOrderInfo order = getOrder(orderId);
        if (isInvalidOrder(order)) {
            return;
        }
        order.mLocalOrderData.mPlusData = plusData;
    }

    public void setTravelPlusData(String travelId, String plusData) {
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return;
        }

        // Writes only to completed orders of the travel; if none is completed yet, the value is
        // stored nowhere.
        for (NOrderInfo order : orderMap.values()) {
            if (!isInvalidOrder(order)) {
                if (order.isTravelId(travelId) && order.isCompleted()) {
                    order.mLocalOrderData.mTravelPlusData = plusData;
                }
            }
        }
    }

    public String getTravelIdOfOrder(String orderId) {
        // Returns null when the order is not cached.
        NOrderInfo order = getOrder(orderId);

        if (order != null) {
            return order.mTravelId;
        }

        return null;
    }

    public ArrayList<NOrderInfo> getOrdersByTravel(String travelId) {
        // Always returns a new list, empty for a blank or "0" travel id; only active orders with
        // an equal travel id are added.
        ArrayList<NOrderInfo> orders = new ArrayList<>();
        if (SpannableUtilsKt.isBlankText(travelId) || "0".equals(travelId)) {
            return orders;
        }

        for (NOrderInfo order : orderMap.values()) {
            if (order == null) {
                continue;
            }

            if (travelId.equals(order.mTravelId) && order.isActive()) {
                orders.add(order);
            }
        }

        return orders;
    }

    /**
     * Matches through isTravelId rather than equals, and has no "0" check, unlike
     * getOrdersByTravel.
     */
    public int countActiveOrders(String travelId) {
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return 0;
        }

        int count = 0;

        for (NOrderInfo order : orderMap.values()) {
            if (order == null) {
                continue;
            }

            if (order.isActive() && order.isTravelId(travelId)) {
                count++;
            }
        }

        return count;
    }

    //get completed orders by travel id, and append into buffer
    public String getCompletedOrderIds(String travelId) {
        // Each id is followed by a comma, the last one included. Completed orders A and B give
        // "A,B," or "B,A," depending on map order; no match or a blank id gives "".
        StringBuilder result = new StringBuilder();
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return result.toString();
        }

        for (NOrderInfo order : orderMap.values()) {
            if (order == null) {
                continue;
            }

            if (order.isCompleted() && order.isTravelId(travelId)) {
                result.append(order.mOrderId);
                result.append(",");
            }
        }

        return result.toString();
    }

    /**
     * Returns 1025 both for a blank id and for an order not in the cache; otherwise it returns the
     * cached status.
     */
    public int getOrderStatus(String oid) {
        if (SpannableUtilsKt.isBlankText(oid)) {
            return 1025;
        }

        NOrderInfo o = getOrder(oid);
        if (!isInvalidOrder(o)) {
            return o.mStatus;
        }

        return 1025;
    }

    // only the first valid order is checked
    public String getFirstCompletedOrderId() {
        // The first order is whichever one the ConcurrentHashMap iteration yields. If that order
        // is not completed, the result is null even when later orders are.
        String result = null;
        for (NOrderInfo order : orderMap.values()) {
            if (isInvalidOrder(order)) {
                continue;
            }

            if (order.isCompleted()) {
                result = order.mOrderId;
            }
            break;
        }
        return result;
    }

    /**
     * Whether the order start time lies within the past 60 days.
     */
    private boolean isRecentOrder(NOrderInfo order) {
        if (isInvalidOrder(order)) {
            return false;
        }

        // whether order recent within 60 days
        long currentTime = TimeUtilsKt.currentTimeSeconds();
        // 60 days × 86400 s = 5184000 s. A start 61 days back differs by 5270400 and is rejected;
        // exactly 60 days back passes, because the test is <=.
        return currentTime - order.mStartTime <= 5184000L;
    }

    /**
     * Null orders and orders with a blank id count as invalid, and callers skip them.
     */
    private boolean isInvalidOrder(NOrderInfo order) {
        return null == order || SpannableUtilsKt.isBlankText(order.mOrderId);
    }

    public NOrderInfo getActiveCurrentOrder() {
        // Returns the current order only while isActive holds; the field is read once into a
        // local, without lock.
        NOrderInfo o = currentOrder;
        if (o != null && o.isActive()) {
            return o;
        }
        return null;
    }

    /**
     * 将路线规划数据中的司机展示价格写回对应订单。
     */
    public void applyRoutePlanPrices(List<NRoutePlanData> routePlanList) {
        // A null or empty list does nothing. Null items, blank oids or prices, and oids that are
        // not cached are skipped, so an existing price is never cleared.
        if (routePlanList == null || routePlanList.isEmpty()) {
            return;
        }
        for (NRoutePlanData item : routePlanList) {
            if (item == null || SpannableUtilsKt.isBlankText(item.mOid) || SpannableUtilsKt.isBlankText(item.driverDisplayPrice)) {
                continue;
            }
            NOrderInfo order = getOrder(item.mOid);
            if (order == null) {
                continue;
            }
            order.driverDisplayPrice = item.driverDisplayPrice;
        }
    }

    /** Some order of the cache that is still being served (statuses 1, 2, 4, 2011), or null. */
    public NOrderInfo getActiveOrder() {
        // Prefers the current order when it is active and still cached; otherwise it returns any
        // valid active order in the map's iteration.
        NOrderInfo current = currentOrder;
        if (current != null && current.isActive() && orderMap.containsKey(current.mOrderId)) {
            return current;
        }
        for (NOrderInfo order : orderMap.values()) {
            if (!isInvalidOrder(order) && order.isActive()) {
                return order;
            }
        }
        return null;
    }

    /** The current order when it belongs to a carpool travel, else null. */
    public NOrderInfo getCurrentTravelOrder() {
        NOrderInfo order = currentOrder;
        // A blank or "0" travel id counts as no travel, as in getOrdersByTravel.
        if (order != null && order.isCarPool() && !SpannableUtilsKt.isBlankText(order.mTravelId) && !"0".equals(order.mTravelId)) {
            return order;
        }
        return null;
    }

    /** The id of the travel's order that still waits for pick-up (status 1), or null. */
    public String getPendingOrderId(String travelId) {
        // Searches only active orders through getOrdersByTravel, so a blank or "0" travel id gives
        // null.
        for (NOrderInfo order : getOrdersByTravel(travelId)) {
            if (order.isStatusPending()) {
                return order.mOrderId;
            }
        }
        return null;
    }

    /**
     * Brings the cache in line with the order's status after a change: an order that left
     * serving (finished, cancelled) is dropped, and the current order is cleared with it.
     */
    public void refresh(String orderId) {
        NOrderInfo order = getOrder(orderId);
        // Orders not in the cache are ignored, and currentOrder is left as it is.
        if (order == null) {
            return;
        }
        if (!order.isActive()) {
            orderMap.remove(orderId);
            synchronized (lock) {
                if (currentOrder != null && TextUtils.equals(currentOrder.mOrderId, orderId)) {
                    currentOrder = null;
                }
            }
        } else {
            // The order is still active, so point currentOrder at the cached object and let both
            // share later edits.
            synchronized (lock) {
                if (currentOrder != null && TextUtils.equals(currentOrder.mOrderId, orderId)) {
                    currentOrder = order;
                }
            }
        }
    }

    /** Drops every order of the travel (after the travel is finished). */
    public void removeByTravelId(String travelId) {
        if (SpannableUtilsKt.isBlankText(travelId)) {
            return;
        }
        // Status and carpool type are not checked; every valid order with an equal travel id is
        // removed.
        List<String> removeList = new ArrayList<>();
        for (NOrderInfo order : orderMap.values()) {
            if (!isInvalidOrder(order) && travelId.equals(order.mTravelId)) {
                removeList.add(order.mOrderId);
            }
        }
        for (String id : removeList) {
            removeOrder(id);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class SingletonHolder {
        private static final OrderCache INSTANCE = new OrderCache();
    }
}
