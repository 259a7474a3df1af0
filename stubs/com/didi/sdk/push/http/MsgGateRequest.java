// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.http;

import android.content.Context;

import com.didi.sdk.push.PushLog;
import com.didi.sdk.push.PushWraperConfig;

/** Binds a third-party channel id to the signed-in account (kept locally in the stand-in). */
public final class MsgGateRequest {
    private MsgGateRequest() {
    }

    public static void connectAccount(Context context, PushInfo info) {
        if (info != null) {
            PushWraperConfig.addPushId(context, "bound_" + info.getKey(), info.getValue());
            PushLog.i("bound push id " + info);
        }
    }
}
