/* Stand-in for the maker's WeChat base module and the WeChat app (not on this machine): an authorisation is answered as a granted one, with a fresh auth code. */
package com.didi.sdk.wechatbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's WeChat base module and the WeChat app (neither is on this machine):
 * an authorisation request is answered as WeChat answers a granted one, with a fresh auth code
 * ("wx-code-N"), through WXEntryActivity's handlers on the main thread. The pay backend stand-in
 * turns such a code into a unionId.
 */
public final class WeChatApi {
    private static final AtomicInteger CODES = new AtomicInteger();

    private WeChatApi() {
    }

    public static boolean isAvailable(Context context) {
        return context != null;
    }

    public static void sendAuth(final Context context, String appId, String scope, final String state) {
        final SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-" + CODES.incrementAndGet();
        resp.state = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXEntryActivity.dispatchResp(resp, context instanceof Activity ? (Activity) context : null);
            }
        });
    }
}
