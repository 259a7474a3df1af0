/*
 * Handles requests from WeChat: when WeChat launches the app with a show-message request, the
 * message's ext string is parsed as a URI and opened through ActivityService. Responses are
 * ignored.
 */
package com.didi.sdk.foundation.share;

import android.app.Activity;
import android.net.Uri;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.wechatbase.WeChatHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WeChatMiniHandler implements WeChatHandler {
    @Override
    public void onReq(BaseReq baseReq, Activity activity) {
        if (baseReq instanceof ShowMessageFromWX.Req) {
            Logger2.getInstance().debug("WeChatMiniHandler -> ", "App launched by WeChat.");
            final String launchUriString = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
            ActivityService.getInstance().openUri(activity, parseUri(launchUriString));
        }
    }

    @Override
    public void onResp(BaseResp baseResp, Activity activity) {}

    /**
     * A parse exception is printed and yields null, which is still passed on to openUri.
     */
    private Uri parseUri(String uriString) {
        Uri uri = null;
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
}
