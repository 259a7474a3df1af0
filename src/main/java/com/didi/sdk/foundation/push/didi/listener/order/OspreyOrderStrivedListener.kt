/*
 * Binds a listener to strived pushes, typed as OspreyOrderStrivedReq; its three final overrides
 * fix the channel, subtype and payload class.
 */
package com.didi.sdk.foundation.push.didi.listener.order

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.OspreyOrderStrivedReq
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.didi.listener.base.BasePushMessageListener

abstract class OspreyOrderStrivedListener :
    BasePushMessageListener<OspreyOrderStrivedReq>() {

    final override fun getMsgType(): MsgType {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    /**
     * This subtype is the only thing that separates it from the other strive listeners, which
     * share the same outer message type.
     */
    final override fun getPushMessageType(): PushMessageType {
        return PushMessageType.kPushMessageTypeOspreyOrderStrivedReq
    }

    final override fun getMessageClass(): Class<OspreyOrderStrivedReq> {
        return OspreyOrderStrivedReq::class.java
    }

}
