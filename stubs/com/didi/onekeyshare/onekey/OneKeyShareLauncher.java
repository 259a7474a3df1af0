// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): a share straight to one platform.
package com.didi.onekeyshare.onekey;

import android.content.Context;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.wechat.WeChatShareSender;

/** Sends one share to its platform (WeChat) and reports the result to the listener. */
public final class OneKeyShareLauncher {
    private OneKeyShareLauncher() {
    }

    public static void share(Context context, OneKeyShareInfo info, ShareCallback.Listener listener) {
        WeChatShareSender.send(context, info, listener);
    }
}
