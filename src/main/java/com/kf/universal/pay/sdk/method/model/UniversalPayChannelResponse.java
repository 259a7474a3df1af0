package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;
import java.util.List;

/**
 * One pay channel of the checkout as the backend lists it (internal: balance, credit; external:
 * WeChat, the finance card, monthly credit pay). selected/canSelect are 0/1.
 */
public class UniversalPayChannelResponse implements Serializable {
    public int channel_id;
    public String name;
    public String icon;
    public String desc;
    public int selected;
    public int canSelect = 1;
    /** 1: the user may take the selection off again. */
    public int canCancel = 1;
    /** 1: the channel needs a step of its own first (bind, verify): its page is url. */
    public int needAction;
    public String url;
    public int needPasswd;
    public int needSign;
    public String signObj;
    public int isHidden;
    /** 1: the channel supports the prepay card flow. */
    public int type;
    public String realNameStatus;
    public String agreementTitle;
    public List<Contract> contracts;

    public static class Contract implements Serializable {
        public String name;
        public String url;
    }
}
