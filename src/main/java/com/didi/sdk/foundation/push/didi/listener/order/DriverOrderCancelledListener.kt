/*
 * Ties a listener to order-cancelled pushes: subclasses receive app push requests of this subtype,
 * typed as DriverOrderCancelledReq.
 */
package com.didi.sdk.foundation.push.didi.listener.order

import com.didi.sdk.foundation.protobuf.DriverOrderCancelledReq
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.didi.listener.base.BasePushMessageListener

abstract class DriverOrderCancelledListener :
    BasePushMessageListener<DriverOrderCancelledReq>() {

    /**
     * Final, like the two overrides below, so a subclass cannot change which channel, subtype or
     * payload class it is bound to.
     */
    final override fun getMsgType(): MsgType {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun getPushMessageType(): PushMessageType {
        return PushMessageType.kPushMessageTypeDriverOrderCancelledReq
    }

    final override fun getMessageClass(): Class<DriverOrderCancelledReq> {
        return DriverOrderCancelledReq::class.java
    }

}
