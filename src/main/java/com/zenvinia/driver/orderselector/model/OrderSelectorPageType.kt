/*
 * Lists the states an order selector page can show, with optional extra payload.
 */
package com.zenvinia.driver.orderselector.model

class OrderSelectorPageType(var pageType: Type, val extra: Any? = null) {
    enum class Type {
        NET_ERROR, DISALLOW, OVER_SPEEDING, ORDER_LIST, EMPTY_ORDER_LIST, SPEED_ACQUIRE_FAILED, DEFAULT, OVER_SPEEDING_ON_GRAB_ORDER, NONE
    }
}
