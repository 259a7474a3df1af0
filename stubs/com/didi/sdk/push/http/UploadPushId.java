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
