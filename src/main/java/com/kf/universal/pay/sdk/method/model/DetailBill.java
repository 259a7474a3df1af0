package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The pay part of the checkout reply: the channels and the pay button. */
public class DetailBill implements Serializable {
    public UniversalPayChannelResponse[] internalChannels;
    public UniversalPayChannelResponse[] externalChannels;
    public PayButton payBtn;

    public static class PayButton implements Serializable {
        public String text;
        /** 1 enabled, 2 disabled. */
        public int status = 1;
    }
}
