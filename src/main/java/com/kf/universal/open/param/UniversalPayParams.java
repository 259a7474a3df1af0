package com.kf.universal.open.param;

import java.io.Serializable;

/**
 * What a caller hands to the checkout: the trade to pay (outTradeId, or order id and business id),
 * where the call comes from (source), and the caller's access key and token for the pay backend.
 */
public class UniversalPayParams implements Serializable {

    public String outTradeId;
    public int source;
    public int accessKeyId;
    public String outToken;
    public String oid;
    public int bid;
    /** The prepay sheet: pay ahead of the trip. */
    public boolean isPrepay;
    /** Show the original fee struck through beside the card price. */
    public boolean isOriginShow;
}
