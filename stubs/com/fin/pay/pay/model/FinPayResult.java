/* Stand-in for the FinPay SDK: the result type of its card pre-pay step, as the checkout reads it. */
package com.fin.pay.pay.model;

import java.io.Serializable;

/**
 * Stand-in for the FinPay SDK (not in the tree): only the result type the checkout reads.
 * Result of the finance card's pre-pay step (channel 182): the fee and discount it offers and the
 * pay info the checkout sends on.
 */
public class FinPayResult implements Serializable {
    public long fee;
    public String discount;
    public int channelId;
    public String payInfo;
    public String title;
    public String desc;
}
