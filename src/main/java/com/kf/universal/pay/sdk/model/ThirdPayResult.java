package com.kf.universal.pay.sdk.model;

/** What a channel's own pay step reported back. */
public enum ThirdPayResult {
    PAY_SUCCESS, PAY_FAIL, PAY_CANCEL
}
