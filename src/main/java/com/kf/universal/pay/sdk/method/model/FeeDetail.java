package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/** One fee line of the bill (base fare, distance, time...). */
public class FeeDetail implements Serializable {
    public String feeLabel;
    public String feeValue;
    public String feeDesc;
}
