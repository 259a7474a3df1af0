// Stand-in for the maker's message centre SDK (third-party push messages).
package com.didi.sdk.messagecenter.init;

import android.content.Context;

import com.didi.sdk.init.InitTask;
import com.didi.sdk.messagecenter.MessageCenter;

/** Start-up work of the message center: knows the app context. */
public class MessageCenterInitTask implements InitTask {
    @Override
    public void init(Context context) {
        MessageCenter.init(context);
    }
}
