package com.didi.sdk.business.api.serving.model;

/**
 * An order in service (NOrderInfo implements it, through serving.order.ServingOrderInfo).
 * Status: 1 picking up, 2 in trip, 4 finished. The other names callers use are derived.
 */
public interface ServingOrderInfo {
    String getOrderId();

    default String orderId() {
        return getOrderId();
    }

    /** An order the app can serve: it has an id and is not finished. */
    default boolean isValid() {
        return getOrderId() != null && !getOrderId().isEmpty() && isUnfinished();
    }

    /** Order type 2: a cruise (street-hail) order, neither instant (0) nor reservation (1). */
    default boolean isCruiseOrder() {
        return getOrderType() == 2;
    }

    /** Picking up or in trip. */
    default boolean isServing() {
        return getStatus() == 1 || getStatus() == 2;
    }

    String getTravelId();

    int getStatus();

    /** 1, 2 and 4 as they are, 2011 as -2, anything else 1025. */
    int getStatusCategory();

    int getOrderType();

    int getBusinessId();

    int getSid();

    long getPassengerId();

    String getPhone();

    String getArea();

    String getDrvBindData();

    String getPassengerHeadUrl();

    String getPassengerNickName();

    String getImDriverAvatarUrl();

    String getImSecretKey();

    String getStriveCarLevel();

    boolean isActive();

    boolean isCarPool();

    boolean isCompleted();

    boolean isUnfinished();

    boolean isStatusPending();

    boolean isInstantOrder();

    boolean isReservationOrder();

    boolean isFixedPriceType();

    boolean isBillingOnStart();

    boolean isPaid();

    boolean hasRecordFlag();

    IvrCallConfig getIvrCallConfig();

    /** The route planned for the order; the order model carries none, so 0. */
    default long getRouteId() { return 0L; }

    /** The extra facts handed to the order selector; the order model carries none. */
    default String getExtraInfo() { return null; }

    /** Whether the driver may call the passenger through the voice service, and how long to wait. */
    interface IvrCallConfig {
        boolean isIvrCallEnabled();

        long getWaitCallInterval();
    }

    default int getOrderStatus() { return getStatus(); }
    default int getServingStatus() { return getStatus(); }
    default int getServingType() { return getOrderType(); }
    default int getBizId() { return getBusinessId(); }
    default boolean isCarpool() { return isCarPool(); }
    default IvrCallConfig getIvrConfig() { return getIvrCallConfig(); }
    /** Picking up the passenger (waiting for the trip to bill). */
    default boolean isWaitBilling() { return getStatus() == 1; }
    default boolean isArrived() { return getStatus() == 1; }
    /** In trip (billing). */
    default boolean isBilling() { return getStatus() == 2; }
    /** The status code OrderStateImpl reads. */
    default int getCode() { return getStatus(); }
    default int getIndex() { return getStatusCategory(); }
    default boolean isPrimaryBusiness() { return !isCarPool(); }
    default boolean isSecondaryBusiness() { return isCarPool(); }
}
