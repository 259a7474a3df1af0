package com.didi.sdk.business.order_serving.tripend.rating;

import java.io.Serializable;

/**
 * What a rating screen is opened for (intent extra "evaluateData"): the order, the scene it is
 * rated from, and whether the driver also bans the passenger (1) or not (0).
 */
public class RatingData implements Serializable {
    public String orderId;
    public int scene;
    public int ban;
    public String lang;
    public String token;

    public RatingData() {
    }

    public RatingData(String orderId, int scene) {
        this.orderId = orderId;
        this.scene = scene;
    }
}
