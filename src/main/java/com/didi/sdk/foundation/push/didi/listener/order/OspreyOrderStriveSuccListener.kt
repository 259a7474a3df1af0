/*
 * Binds a listener to strive-success pushes, typed as OspreyOrderStriveSuccReq, fixing all three
 * identifiers so subclasses cannot override them.
 */
package com.didi.sdk.foundation.push.didi.listener.order

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveSuccReq
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.didi.listener.base.BasePushMessageListener

abstract class OspreyOrderStriveSuccListener :
    BasePushMessageListener<OspreyOrderStriveSuccReq>() {

    final override fun getMsgType(): MsgType {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun getPushMessageType(): PushMessageType {
        return PushMessageType.kPushMessageTypeOspreyOrderStriveSuccReq
    }

    /**
     * The returned class must match the generic argument of BasePushMessageListener, or the type
     * parameter and this class would disagree.
     */
    final override fun getMessageClass(): Class<OspreyOrderStriveSuccReq> {
        return OspreyOrderStriveSuccReq::class.java
    }

}
