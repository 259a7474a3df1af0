package com.didi.sdk.business.order_serving.cancel.model;

import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

/** Payload of the passenger-cancel push (common push type 13). */
public class PassengerCancelModel {
    @SerializedName("oid")
    public String oid;
    @SerializedName("travel_id")
    public String travelId;
    /** What the driver is told to do next (0 none, 1 back to orders, ...). */
    @SerializedName("action")
    public int action;
    @SerializedName("content")
    public String content;
    /** Cancel fee the driver gets, as the backend formats it. */
    @SerializedName("amount")
    public String amount;
    @SerializedName("sub_title")
    public String subTitle;
    /** 1: the passenger's number is protected. */
    @SerializedName("phone_protected")
    public int phoneProtected;
    /** Seconds the protected number can still be called. */
    @SerializedName("phone_expired")
    public int phoneExpired;

    public boolean isValid() {
        return !SpannableUtilsKt.isBlankText(oid);
    }

    @Override
    public String toString() {
        return "PassengerCancelModel{oid='" + oid + "', travelId='" + travelId + "', action=" + action + '}';
    }
}
