// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.http;

import android.content.Context;

/** Uploads a third-party channel id: the same binding as MsgGateRequest. */
public final class UploadPushId {
    private UploadPushId() {
    }

    public static void connectAccount(Context context, PushInfo info) {
        MsgGateRequest.connectAccount(context, info);
    }
}
