package com.kf.universal.pay.onecar.manager.impl

/**
 * ProtocolPayMethodChange and ProtocolPayMethodClick are the prepay sheet's own channel events,
 * apart from PayEvent's PayMethodChange and PayMethodClick.
 */
sealed class ProtocolEvent {
    data class ProtocolPayMethodChange(val channelId: Int, val isSelected: Boolean) : ProtocolEvent()

    data class ProtocolPayMethodClick(val channelId: Int, val url: String) : ProtocolEvent()

    data class ProtocolBtnClick(val url: String) : ProtocolEvent()

    object DisagreeEvent : ProtocolEvent()

    object AgreeEvent : ProtocolEvent()
}
