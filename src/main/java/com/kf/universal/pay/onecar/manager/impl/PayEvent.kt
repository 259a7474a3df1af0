/*
 * A closed set of payment-sheet events, covering reset and clear signals, times-card selection,
 * channel checkbox and method changes, goods, deduction and method clicks, and switching between
 * the normal and other views. Because the class is sealed, a when over PayEvent can be exhaustive
 * without an else branch.
 */
package com.kf.universal.pay.onecar.manager.impl

sealed class PayEvent {
    object ResetEvent : PayEvent()

    object ClearEvent : PayEvent()

    data class TimesCardIdEvent(val timesCardId: String) : PayEvent()

    data class CheckBoxClick(val channelId: Int, val isSelected: Boolean) : PayEvent()

    data class GoodsClick(val goodsId: String, val cartAction: Int) : PayEvent()

    data class DeductionClick(val url: String) : PayEvent()

    data class PayMethodChange(val channelId: Int, val isSelected: Boolean) : PayEvent()
    /**
     * 支付方式点击状态
     */
    data class PayMethodClick(val channelId: Int, val url: String) : PayEvent()

    /**
     * AddChannelId and RemoveChannelId carry only the channel id, unlike PayMethodChange and
     * CheckBoxClick, which pair it with a selection flag.
     */
    data class AddChannelId(val channelId: Int) : PayEvent()

    data class RemoveChannelId(val channelId: Int) : PayEvent()

    data class ShowNormalView(val isConfirmArrival: Boolean) : PayEvent()

    data class ShowOtherView(val state: Int) : PayEvent()
}
