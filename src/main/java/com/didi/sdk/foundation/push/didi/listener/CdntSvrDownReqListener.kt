/*
 * Fixes the top-level message type and body class for CdntSvrDownReq handlers and leaves the inner
 * push message type null; all three are final, so subclasses supply only the handling of decoded
 * messages.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.foundation.protobuf.CdntSvrDownReq
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType

internal abstract class CdntSvrDownReqListener : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<CdntSvrDownReq>() {

    final override fun msgType(): MsgType? {
        return MsgType.kMsgTypeCdntSvrDownReq
    }

    final override fun pushMessageType(): PushMessageType? {
        return null
    }

    final override fun messageClass(): Class<CdntSvrDownReq> {
        return CdntSvrDownReq::class.java
    }
}
