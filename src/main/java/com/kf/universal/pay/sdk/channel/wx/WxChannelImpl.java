/*
 * Passes WeChat set-up, availability checks and auth requests to WeChatApi, using the context
 * given at construction.
 */
package com.kf.universal.pay.sdk.channel.wx;

import android.content.Context;

import com.didi.sdk.wechatbase.WeChatApi;

/** WeChat through the maker's WeChat module. */
public class WxChannelImpl implements WxChannel {
    private final Context context;
    private String appId;

    public WxChannelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean isAvailable() {
        return WeChatApi.isAvailable(context);
    }

    @Override
    public void requestAuth() {
        // Sends whatever appId init last stored, so init must run before this call. The scope and
        // state strings are fixed.
        WeChatApi.sendAuth(context, appId, "snsapi_userinfo", "universal_pay_verify");
    }
}
