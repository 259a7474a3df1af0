/*
 * Ties a listener to new-order-coming pushes: any subclass handles app push requests of this
 * subtype, with the payload typed as DriverNewOrderComingReq.
 */
package com.didi.sdk.foundation.push.didi.listener.order

import com.didi.sdk.foundation.protobuf.DriverNewOrderComingReq
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.didi.listener.base.BasePushMessageListener

abstract class DriverNewOrderComingListener :
    BasePushMessageListener<DriverNewOrderComingReq>() {

    /**
     * All three overrides are final, so subclasses add only handling; getMessageClass must name
     * the generic argument's class.
     */
    final override fun getMsgType(): MsgType {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun getPushMessageType(): PushMessageType {
        return PushMessageType.kPushMessageTypeDriverNewOrderComingReq
    }

    final override fun getMessageClass(): Class<DriverNewOrderComingReq> {
        return DriverNewOrderComingReq::class.java
    }

}
