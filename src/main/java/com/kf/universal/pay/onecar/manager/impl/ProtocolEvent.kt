package com.kf.universal.pay.onecar.manager.impl

/**
 * PayMethodChange and PayMethodClick are separate from the PayEvent types of the same name, so
 * qualify them where both are used.
 */
sealed class ProtocolEvent {
    data class PayMethodChange(val channelId: Int, val selected: Boolean) : ProtocolEvent()

    data class PayMethodClick(val channelId: Int, val url: String) : ProtocolEvent()

    data class ProtocolBtnClick(val url: String) : ProtocolEvent()

    object DisagreeEvent : ProtocolEvent()

    object AgreeEvent : ProtocolEvent()
}
