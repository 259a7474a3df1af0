/*
 * Holds the checkout reply as plain serializable fields: the pay status, the basic bill with its
 * fee lines and fee messages, the channel part, a contract link and a goods card. The nested
 * classes only group fields; nothing here reads or checks them.
 */
package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;
import java.util.List;

/**
 * The checkout reply (get and change pay info). payStatus: 1 unpaid, 2 paying, 3 and 5 paid, 4
 * failed, 7 closed, 8 being queried. Fees are in fen (1/100 yuan).
 */
public class PayInfo implements Serializable {
    /**
     * Both 3 and 5 mean paid, so a check for a paid trade has to accept both values.
     */
    public int payStatus;
    public int payStatusDetail;
    public String statusMsg;
    /**
     * Unlike the other fields, this name has an underscore. If the reply is mapped by field name,
     * renaming it changes which key fills it.
     */
    public String toast_message;
    public BillBasic billBasic;
    public DetailBill billDetail;
    public ContractInfo contractInfo;
    public GoodsInfo goodsInfo;
    public String extra;

    public static class BillBasic implements Serializable {
        public String title;
        public String subTitle;
        public String titleDetail;
        /**
         * The amounts are in fen, so a totalFee of 1250 means 12.50 yuan.
         */
        public long totalFee;
        public long shouldPayFee;
        public long promoFee;
        public String promoDescLeft;
        public String promoDescRight;
        public List<FeeLine> feeList;
        public FeeMessage needFee;
        public FeeMessage prePayFee;
        public List<JumpItem> jumpList;
    }

    /** One line of the fee list (coupon, times card, credit...). */
    public static class FeeLine implements Serializable {
        public int id;
        public int type;
        public int style;
        public int channelId;
        public String title;
        public String subTitle;
        public String value;
        public String tag;
        public String tagIcon;
        public int textStyle;
        public String textColor;
        /**
         * These are the same drawing fields as Deduction.DisplayKey: text colour, multi-colour
         * text, border and background colours.
         */
        public String[] textMultiColor;
        public String borderColor;
        public String[] textBgColors;
        public String deductionUrl;
        public String deductionId;
        public int canCheck;
        public int checked;
        public int showCheckbox;
    }

    public static class FeeMessage implements Serializable {
        public String fee;
        public String summary;
        public String note;
    }

    public static class JumpItem implements Serializable {
        public String text;
        public String url;
    }

    public static class ContractInfo implements Serializable {
        public String title;
        public String linkText;
        public String url;
    }
}
