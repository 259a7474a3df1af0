package com.kf.universal.pay.biz.model;

/** Why the trade state is polled: the payment is running, is being queried, or other. */
public enum PollState {
    PAYING, QUERY, OTHER
}
