/*
 * Checked exception thrown when a current serving order is required but none is set.
 */
package com.didi.sdk.business.order_serving.serving.ordercache;

public class OrderNULLException extends Exception {
    public OrderNULLException(String message) {
        super(message);
    }
}
