/*
 * Abstract base for IM push handlers that pins the app push message type and the IM inner type,
 * both final; everything else is left to BaseImListener and subclasses.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType

internal abstract class ImMsgListener : com.didi.sdk.foundation.push.didi.listener.base.BaseImListener() {

    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeIM
    }
}
