package com.didi.map.sug.business.data;

import java.io.Serializable;

/** The driver a search is made for. */
public class SugDriverInfo implements Serializable {
    public String token;
    public long driverId;
    public String driverPhoneNum;
    public String ticket;
    public String cityName;
    public int bizType;
    /** Farthest straight-line distance (metres) from the target that a picked place may have. */
    public int roadDestDist;
    public String orderID;
}
