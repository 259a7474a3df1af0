/*
 * Declares the events an order list reports for a given SceneOperationPair: item shown, removed,
 * expired, updated or refreshed, plus online-status results, speed intercepts being set or
 * cleared, and disabled orders. T is the order type that is passed only to onItemUpdated.
 */
package com.didi.sdk.business.orderselector.view.list

import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.SceneOperationPair

interface OrderListCallback<T> {
    fun onItemShown(sceneToInfo: SceneOperationPair)

    fun onItemRemoved(sceneToInfo: SceneOperationPair)

    fun onItemExpired(sceneToInfo: SceneOperationPair)

    fun onItemUpdated(sceneToInfo: SceneOperationPair, broadOrder: T)

    fun onItemRefresh(sceneToInfo: SceneOperationPair)

    fun onOnlineStatusSet(
        sceneToInfo: SceneOperationPair,
        response: OnlineStateServiceProvider.SetOnlineStatusResponse
    )

    fun onSpeedIntercepted(
        sceneToInfo: SceneOperationPair,
        orderSelectorSpeedInterceptInfo: OrderSelectorSpeedInterceptInfo
    )

    /**
     * The disable info is nullable, so implementations must handle a call that carries no details.
     */
    fun onOrderDisabled(
        sceneToInfo: SceneOperationPair,
        orderSelectorDisableInfo: OrderSelectorDisableInfo?
    )

    fun onSpeedInterceptCleared(
        sceneToInfo: SceneOperationPair,
        orderSelectorSpeedInterceptInfo: OrderSelectorSpeedInterceptInfo
    )
}
