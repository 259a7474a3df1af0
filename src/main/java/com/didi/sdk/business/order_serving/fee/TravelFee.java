/*
 * Holds one travel's parsed fee total, its per-order fees and the message timestamp.
 */
package com.didi.sdk.business.order_serving.fee;

import java.util.List;

public class TravelFee {
    public String travelId;

    public String travelTotalFee;

    public List<OrderFee> orderFees;

    // 消息时间戳
    public int timestamp;

}
