/*
 * Abstract base for realtime travel fee handlers: the app push message type, the
 * TravelRealtimeFeeReqV2 inner type and the matching body class are final here, so a subclass only
 * implements the handling of each decoded message.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.protobuf.TravelRealtimeFeeReqV2

internal abstract class TravelRealtimeFeeListener : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<TravelRealtimeFeeReqV2>() {

    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeTravelRealtimeFeeReqV2
    }

    final override fun messageClass(): Class<TravelRealtimeFeeReqV2> {
        return TravelRealtimeFeeReqV2::class.java
    }
}
