// Stand-in for the maker's message centre SDK (third-party push messages).
package com.didi.sdk.messagecenter.dispatcher;

import android.content.Context;

import com.didi.sdk.component.push.PushMessageDispatcher;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.ExternalMessage;

/** Turns third-party channel messages into the message center's ExternalMessages. */
public class MessageDispatcherImpl implements PushMessageDispatcher {
    @Override
    public void dispatchMessagePassThrough(Context context, String data, String channel) {
        MessageCenter.init(context);
        MessageCenter.deliver(new ExternalMessage<Object>(channel, data, false));
    }

    @Override
    public void dispatchMessageArrived(Context context, String data, String channel) {
        // the vendor showed the notification itself
    }

    @Override
    public void dispatchMessageClicked(Context context, String data, String channel) {
        MessageCenter.init(context);
        MessageCenter.deliver(new ExternalMessage<Object>(channel, data, true));
    }
}
