/*
 * Holds one order's parsed realtime fee: its id, its total as received text and as a number, the
 * message timestamp and the itemised fee lines.
 */
package com.didi.sdk.business.order_serving.fee;

import java.util.List;

public class OrderFee {

    public String orderId;

    public String totalFeeText;

    @Deprecated
    public double fee;

    // 消息时间戳
    public int timestamp;

    /**
     * 费用明细列表
     */
    public List<FeeItem> feeItems;

    public static class FeeItem{
        public String key;
        public String label;
        public int type;
        public String value;
    }

}
