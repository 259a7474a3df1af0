// Stand-in for the maker's push SDK: the third-party channel contracts.
package com.didi.sdk.component.push;

import android.content.Context;

/** Gets what third-party channels deliver: pass-through data, notifications arrived and clicked. */
public interface PushMessageDispatcher {
    void dispatchMessagePassThrough(Context context, String data, String channel);

    void dispatchMessageArrived(Context context, String data, String channel);

    void dispatchMessageClicked(Context context, String data, String channel);
}
