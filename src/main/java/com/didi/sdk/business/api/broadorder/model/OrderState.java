package com.didi.sdk.business.api.broadorder.model;

/**
 * Boolean views over a single state code, plus a numeric value.
 */
public interface OrderState {
    int getValue();
    boolean isCanceled();
    boolean isOpen();
    boolean isClosed();
    boolean isRejected();
}
