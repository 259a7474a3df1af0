package com.kf.universal.pay.biz.model;

import com.kf.universal.pay.sdk.method.model.UniversalPayChannelResponse;

import java.util.List;

/**
 * One pay channel as the views show it. status: 1 selected, 2 selectable, 3 needs its own step
 * first (url), 4 not available.
 */
public class UniversalPayItemModel {
    public static final int KIND_INTERNAL = 1;
    public static final int KIND_THIRD = 2;

    public int id;
    public int kind;
    public String name;
    public String icon;
    public String desc;
    public String url;
    public boolean canCancel;
    public boolean isHidden;
    public int needSign;
    public String realNameStatus;
    public String agreementTitle;
    public List<UniversalPayChannelResponse.Contract> contracts;
    public boolean isLoading;
    private int status;
    private int type;

    public UniversalPayItemModel(int status, int type) {
        this.status = status;
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The same state under the name the one-car views use. */
    public int getState() {
        return status;
    }

    /** 1 when the channel is the selected one. */
    public int getSelectedStatus() {
        return status == 1 ? 1 : 0;
    }

    /** 1 when the channel supports the prepay card flow. */
    public int getType() {
        return type;
    }
}
