/*
 * Order state built from a serving order's code and index. The code alone drives the four checks,
 * and getValue returns the index.
 */
package com.didi.sdk.business.api.broadorder.model;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;

public class OrderStateImpl implements OrderState {

    /**
     * Compared against 1, 2, 4 and 2011; any other value makes all four checks false.
     */
    public int code;
    public int index = 0;

    private OrderStateImpl() {
    }

    /**
     * Dereferences orderInfo right away, so a null argument throws NullPointerException.
     */
    public static OrderState of(ServingOrderInfo orderInfo) {
        return new OrderStateImpl(orderInfo.getCode(), orderInfo.getIndex());
    }

    private OrderStateImpl(int code, int index) {
        this.code = code;
        this.index = index;
    }

    @Override
    public int getValue() {
        // Returns the index, not the code, so two states with equal values may still classify
        // differently.
        return index;
    }

    @Override
    public boolean isCanceled() {
        return code == 2011;
    }

    @Override
    public boolean isOpen() {
        return code == 1;
    }

    @Override
    public boolean isClosed() {
        return code == 2;
    }

    @Override
    public boolean isRejected() {
        return code == 4;
    }
}
