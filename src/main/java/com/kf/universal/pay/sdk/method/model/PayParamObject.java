package com.kf.universal.pay.sdk.method.model;

/** What the chosen channel needs to know before paying. */
public class PayParamObject {
    public int channelId;
    public int needPwd;
    public int needSign;
    public String signData;
}
