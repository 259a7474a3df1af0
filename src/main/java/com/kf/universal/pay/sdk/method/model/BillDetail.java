package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;
import java.util.List;

/** The bill detail reply: fee lines, deductions, totals and the notes above and below. */
public class BillDetail implements Serializable {
    public TopExplain topExplain;
    public BottomExplain bottomExplain;
    public List<FeeDetail> feeDetailList;
    public List<Deduction> deductionList;
    public List<SpecialInfo> specialInfoList;
    public String totalFee;
    public String totalFeeDescLeft;
    public String totalFeeDescRight;
    public String deductionTotal;
    public String deductionTotalLeft;
    public String deductionTotalRight;

    public static class TopExplain implements Serializable {
        public String text;
        public String url;
    }

    public static class BottomExplain implements Serializable {
        public String text;
    }

    public static class SpecialInfo implements Serializable {
        /** The entry whose label is the bill's summary line (the coupon note). */
        public static final String SUMMARY_FEE_KEY = "summary_fee";
        public String feeKey;
        public String feeLabel;
    }
}
