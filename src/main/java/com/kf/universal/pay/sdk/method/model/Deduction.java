package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/** One deduction of the bill (coupon, credit...) and how its label is drawn. */
public class Deduction implements Serializable {
    public int channelId;
    public String deductionLabel;
    public String deductionValue;
    public String deductionUrl;
    public String tagIcon;
    public DisplayKey displayKey;

    public static class DisplayKey implements Serializable {
        public String text;
        public String textColor;
        public String[] textMultiColor;
        public String borderColor;
        public String[] textBgColors;
    }
}
