package com.garmetro.finance.hebe;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A credit payment: the account and order, the amount (fen), the business's texts (bizInfo JSON)
 * and the auto-pay contract offer (contractInfo JSON).
 */
public class HebePayParams implements Serializable {
    protected String accountId;
    protected String orderId;
    protected String bizInfo;
    protected long actualAmount;
    protected String contractInfo;

    public String getAccountId() {
        return accountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBizInfoJson() {
        return bizInfo;
    }

    public long getActualAmount() {
        return actualAmount;
    }

    public BizInfo getBizInfo() {
        try {
            BizInfo b = bizInfo == null ? null : new Gson().fromJson(bizInfo, BizInfo.class);
            return b == null ? new BizInfo() : b;
        } catch (RuntimeException e) {
            return new BizInfo();
        }
    }

    /** The contract offer, or null when none. */
    public ContractInfo getContractInfo() {
        try {
            return contractInfo == null || contractInfo.isEmpty() ? null : new Gson().fromJson(contractInfo, ContractInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class BizInfo implements Serializable {
        @SerializedName("sdkButtonTitle")
        public String sdkButtonTitle;
        @SerializedName("sdkAgreementTitle")
        public String sdkAgreementTitle;
        @SerializedName("agreements")
        public List<Protocol> agreements;
        /** 1: the user still has to give name and ID (and pass the face page) first. */
        @SerializedName("needRealName")
        public int needRealName;
    }

    public static class Protocol implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

    public static class ContractInfo implements Serializable {
        /** "1": signed with the pay itself; otherwise signed on the contract page. */
        @SerializedName("signType")
        private String signType;
        @SerializedName("title")
        private String title;

        public String getSignType() {
            return signType;
        }

        public String getTitle() {
            return title;
        }
    }
}
