/*
 * Declares what SerialPresenter needs from its view: showing a serial order, hiding, resetting,
 * and receiving its presenter.
 */
package com.didi.sdk.business.order_serving.serving.component.serial

import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.view.base.BaseView2

interface SerialView : BaseView2 {
    /**
     * 显示连续接单订单
     */
    fun showOrder(order: BroadOrder)

    fun setPresenter(presenter: SerialPresenter)

    /**
     * 隐藏
     */
    fun hide()

    /**
     * 重置
     */
    fun reset()
}
