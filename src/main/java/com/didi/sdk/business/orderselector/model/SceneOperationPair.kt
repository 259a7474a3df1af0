package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.orderselector.OrderSelectorConstants

/**
 * Not a data class, so equality is by reference.
 */
class SceneOperationPair(
    /**
     * 请求场景类型
     */
    val requestScene: OrderSelectorConstants.RequestScene,
    /**
     * 操作类型
     */
    val operationType: OrderSelectorConstants.OperationType
)

/** The request scene and operation of a list request (other screens call it RequestEnv). */
typealias RequestEnv = SceneOperationPair
