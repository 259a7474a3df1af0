package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The ride credit ("dachejin") a web page picked as deduction. */
public class DachejinModel implements Serializable {
    public String id;
    public String amount;
    public int selected;
}
