/*
 * Abstract base for driver map notification handlers that pins the app push message type and the
 * map notify inner type as final, leaving the rest to BaseMapNotifyListener and subclasses.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType

internal abstract class MapNotifyDriverListener : com.didi.sdk.foundation.push.didi.listener.base.BaseMapNotifyListener() {

    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeMapNotifyDriverMsg
    }
}
