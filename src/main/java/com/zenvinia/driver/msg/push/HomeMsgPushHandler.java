/*
 * Receives pushed home messages whose body is already parsed into a HomeMsg and forwards each body
 * to MsgHelper.onHomeMsgReceived; getIds declares the single message id this dispatcher handles.
 */
package com.zenvinia.driver.msg.push;

import com.didi.sdk.business.api.callback.Dispatcher;
import com.didi.sdk.business.api.service.message.ParsedMessage;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.zenvinia.driver.msg.MsgHelper;
import com.zenvinia.driver.msg.db.HomeMsg;

@ServiceProvider
public class HomeMsgPushHandler implements Dispatcher<HomeMsg> {

    @Override
    public void register(ParsedMessage<HomeMsg> message) {
        MsgHelper.onHomeMsgReceived(message.body);
    }

    @Override
    public int[] getIds() {
        return new int[]{90000};
    }
}
