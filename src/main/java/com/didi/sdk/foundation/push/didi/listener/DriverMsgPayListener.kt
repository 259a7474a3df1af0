/*
 * Public base for payment push handlers: it fixes the app push message type, the DriverMsgPayReq
 * inner type and the body class as final, and seals handleMessage so that subclasses receive each
 * decoded payment message only through handlePayMessage.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.DriverMsgPayReq
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.squareup.wire.Wire

abstract class DriverMsgPayListener : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<DriverMsgPayReq>() {
    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeDriverMsgPayReq
    }

    final override fun messageClass(): Class<DriverMsgPayReq> {
        return DriverMsgPayReq::class.java
    }

    final override fun handleMessage(wire: Wire, msg: DriverMsgPayReq) {
        handlePayMessage(wire, msg)
    }

    /** Gets each payment message. */
    abstract fun handlePayMessage(wire: Wire, msg: DriverMsgPayReq)
}
