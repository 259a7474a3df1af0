/*
 * Base for the destination push handlers. createParser maps message type 54 to the result parser
 * and 111 to the request parser, and returns null for any other type. onMessage logs the message
 * with priority() as its type, and onReplyResponse does nothing unless a subclass overrides it.
 */
package com.didi.sdk.business.order_serving.modifydestination.parser;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationReplyResponse;

public abstract class PushMsgParser implements ResultCallback {
    private final String logPrefix = getClass().getSimpleName() + " -> ";

    public static PushMsgParser createParser(int type) {
        if (type == 54) {
            return new ModifyDestResultPushMsgParser();
        } else if (type == 111) {
            return new RequestModifyDestPushMsgParser();
        }
        return null;
    }

    @Override
    public void onMessage(String jsonMessage) throws Exception {
        Logger2.getInstance().error(logPrefix + "handlePushMsg msgType:" + priority() + ", data = " + jsonMessage);
    }

    public void onReplyResponse(ModifyDestinationReplyResponse response) {
    }
}
