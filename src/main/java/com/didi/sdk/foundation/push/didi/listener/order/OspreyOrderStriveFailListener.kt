/*
 * Binds a listener to strive-fail pushes: app push requests of this subtype arrive typed as
 * OspreyOrderStriveFailReq.
 */
package com.didi.sdk.foundation.push.didi.listener.order

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveFailReq
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.didi.listener.base.BasePushMessageListener

abstract class OspreyOrderStriveFailListener :
    BasePushMessageListener<OspreyOrderStriveFailReq>() {

    /**
     * The outer message type is the same app push request type the other order listeners use; only
     * the push subtype and class below tell them apart.
     */
    final override fun getMsgType(): MsgType {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun getPushMessageType(): PushMessageType {
        return PushMessageType.kPushMessageTypeOspreyOrderStriveFailReq
    }

    final override fun getMessageClass(): Class<OspreyOrderStriveFailReq> {
        return OspreyOrderStriveFailReq::class.java
    }

}
