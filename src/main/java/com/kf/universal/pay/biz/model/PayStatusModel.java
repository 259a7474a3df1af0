package com.kf.universal.pay.biz.model;

/** The state of a trade as the status poll reads it (payStatus: 1 unpaid, 2 paying, 3 paid, ...). */
public class PayStatusModel {
    public int payStatus;
    public int payStatusDetail;
    public String statusMsg;
}
