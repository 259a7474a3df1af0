/*
 * Serializable bundle of public fields describing an order and its location-report state. toString
 * prints only mOrder, bizStatus, gpsSource, sStatus and plutus_data, so orderStatus, carLevel,
 * isBilling and trackId never appear in the logged text.
 */
package com.didi.sdk.business.location_report;

import com.didi.sdk.business.api.broadorder.model.OrderState;
import com.didi.sdk.foundation.protobuf.DriverOrderMoneyGetReqV2;

import java.io.Serializable;

public class  CollectInfo implements Serializable {
    public OrderState mOrder;
    public int bizStatus;
    public int orderStatus;
    public int gpsSource;
    public String carLevel;
    public Boolean isBilling;
    public int sStatus;
    public String trackId;
    public  DriverOrderMoneyGetReqV2 plutus_data;

    @Override
    public String toString() {
        return "CollectInfo{" +
                "mOrder=" + mOrder +
                ", bizStatus=" + bizStatus +
                ", gpsSource=" + gpsSource +
                ", sStatus=" + sStatus +
                ", plutus_data=" + plutus_data +
                '}';
    }
}
