/*
 * Abstract base for realtime order fee handlers: the app push message type, the
 * OrderRealtimeFeeReqV2 inner type and the matching body class are final here, so a subclass only
 * implements the handling of each decoded message.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.OrderRealtimeFeeReqV2
import com.didi.sdk.foundation.protobuf.PushMessageType

internal abstract class OrderRealtimeFeeListener : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<OrderRealtimeFeeReqV2>() {

    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeOrderRealtimeFeeReqV2
    }

    final override fun messageClass(): Class<OrderRealtimeFeeReqV2> {
        return OrderRealtimeFeeReqV2::class.java
    }
}
