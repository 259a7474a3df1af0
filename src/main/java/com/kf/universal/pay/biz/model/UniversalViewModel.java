/*
 * Plain data holder that the checkout views read field by field; the static helpers split one
 * channel list into groups by kind. Each helper builds a fresh list from the input, keeping its
 * order, so a view can change its own group without touching the full list or another group. The
 * scope and mode helpers return the same groups as the internal and third helpers.
 */
package com.kf.universal.pay.biz.model;

import com.kf.universal.pay.sdk.method.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/** Everything the checkout views draw, built from the pay info by UniversalViewModelManager. */
public class UniversalViewModel {
    public String title;
    public String subTitle;
    public String titleDetail;
    public List<FeeItem> mTotalFeeList;
    public FeeMessage mNeedFeeMessage;
    public FeeMessage mPrePayFeeMessage;
    /**
     * Starts as an empty list, so the group helpers and views get an empty result rather than null
     * unless something assigns null here.
     */
    public List<UniversalPayItemModel> paychannelsModel = new ArrayList<>();
    public List<JumpItem> mJumplistModel;
    public PayModel mPayModel;
    public ProtocolModel mProtocolModel;
    public String extra;
    public String mDiscount;
    public String mPromoDescLeft;
    public String mPromoDescRight;
    /** Text of the amount to pay, in yuan. */
    public String mPayFee;
    /** Amount to pay and discount, in fen. */
    public long mShouldPayFee;
    public long mPromoFee;
    public GoodsInfo mGoodsInfo;
    public boolean showConfirmArrivalStyle;

    public static List<UniversalPayItemModel> getInternalPayChannels(List<UniversalPayItemModel> all) {
        return byKind(all, UniversalPayItemModel.KIND_INTERNAL);
    }

    public static List<UniversalPayItemModel> getThirdPayChannels(List<UniversalPayItemModel> all) {
        return byKind(all, UniversalPayItemModel.KIND_THIRD);
    }

    /** The prepay sheet's first group: the app's own channels. */
    public static List<UniversalPayItemModel> getScopeChannels(List<UniversalPayItemModel> all) {
        // Same result as getInternalPayChannels; only the name differs, for the prepay sheet.
        return getInternalPayChannels(all);
    }

    /** The prepay sheet's second group: the outside pay channels. */
    public static List<UniversalPayItemModel> getModeChannels(List<UniversalPayItemModel> all) {
        // Same result as getThirdPayChannels; only the name differs, for the prepay sheet.
        return getThirdPayChannels(all);
    }

    /**
     * A null list gives an empty list, and null entries are skipped, so callers never need a null
     * check. Example: kinds [1, 2, null, 1] with kind 1 give the first and fourth items, in that
     * order.
     */
    private static List<UniversalPayItemModel> byKind(List<UniversalPayItemModel> all, int kind) {
        List<UniversalPayItemModel> out = new ArrayList<>();
        if (all != null) {
            for (UniversalPayItemModel m : all) {
                if (m != null && m.kind == kind) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    public static class FeeItem {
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
        public String[] textMultiColor;
        public String borderColor;
        public String[] textBgColors;
        public String deductionUrl;
        public String deductionId;
        public int canCheck;
        public int checked;
        public int showCheckbox;
    }

    public static class FeeMessage {
        public String fee;
        public String summary;
        public String note;
    }

    public static class JumpItem {
        public String text;
        public String url;
    }

    public static class PayModel {
        /** 1 can pay, 2 disabled, 3 paying. */
        public int status;
        public String text;
        public String buttonText;
        public int payChannel;
        public String payInfo;
        /** Prepay card step: 1 done, 2 failed, 3 cancelled. */
        public int payState;
    }

    public static class ProtocolModel {
        public String title;
        public String linkText;
        public String url;
    }
}
