/*
 * Names the page state the order selector shows as one of nine Type values; type is reassignable,
 * and payload is optional and untyped.
 */
package com.didi.sdk.business.orderselector.model

class OrderSelectorPageType(var type: Type, val payload: Any? = null) {

    enum class Type {
        NET_ERROR,
        DISALLOW,
        OVER_SPEEDING,
        ORDER_LIST,
        EMPTY_ORDER_LIST,
        SPEED_ACQUIRE_FAILED,
        DEFAULT,
        OVER_SPEEDING_ON_GRAB_ORDER,
        NONE
    }
}
