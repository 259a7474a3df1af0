package com.kf.universal.pay.biz.manager;

/** Channel ids of the checkout and which of them the platform settles itself. */
public final class UniversalPayChannelManager {
    public static final int CHANNEL_BALANCE = 126;
    public static final int CHANNEL_WECHAT = 127;
    public static final int CHANNEL_ALIPAY = 128;
    public static final int CHANNEL_CREDIT = 177;
    public static final int CHANNEL_FIN_CARD = 182;
    public static final int CHANNEL_MONTH_PAY = 308;

    private UniversalPayChannelManager() {
    }

    /** Balance, credit, the finance card and monthly credit pay: no outside app takes part. */
    public static boolean isPlatformPayChannel(int channelId) {
        return channelId == CHANNEL_BALANCE || channelId == CHANNEL_CREDIT
                || channelId == CHANNEL_FIN_CARD || channelId == CHANNEL_MONTH_PAY;
    }
}
