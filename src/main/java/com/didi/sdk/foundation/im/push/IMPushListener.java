package com.didi.sdk.foundation.im.push;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.im.IMUnreadCenter;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.didi.sdk.foundation.push.didi.listener.base.BaseImListener;
import com.squareup.wire.Wire;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat pushes (push type IM): each brings the passenger's new chat messages as JSON
 * {"business_id", "passenger_id", "count"} (count 1 when absent); the session's unread count goes
 * up by that many, which the chat buttons show.
 */
public class IMPushListener extends BaseImListener {
    @Override
    public MsgType msgType() {
        return MsgType.kMsgTypeAppPushMessageReq;
    }

    @Override
    public PushMessageType pushMessageType() {
        return PushMessageType.kPushMessageTypeIM;
    }

    @Override
    public void onReceive(Wire wire, byte[] data) throws Throwable {
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        int businessId = json.optInt("business_id");
        long passengerId = json.optLong("passenger_id");
        int count = json.optInt("count", 1);
        long sessionId = IMUnreadCenter.sessionIdOf(businessId, passengerId);
        Logger2.getInstance().info("IMPushListener", "chat push session=" + sessionId + " count=" + count);
        IMUnreadCenter.getInstance().increase(sessionId, count);
    }
}
