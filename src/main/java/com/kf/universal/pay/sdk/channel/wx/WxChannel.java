package com.kf.universal.pay.sdk.channel.wx;

/** The WeChat channel's own steps: set up, check it is usable, ask the user to authorise. */
public interface WxChannel {
    void init(String appId);

    boolean isAvailable();

    /** The answer comes through the WeChat handlers (com.didi.sdk.wechatbase) as a SendAuth.Resp. */
    void requestAuth();
}
