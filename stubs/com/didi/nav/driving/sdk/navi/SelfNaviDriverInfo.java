// Stand-in for the maker's navigation SDK driver data (com.didi.nav.driving.sdk.navi), which the tree lacks.
package com.didi.nav.driving.sdk.navi;

import java.io.Serializable;

/** Who navigates, for the navigation page's requests. */
public class SelfNaviDriverInfo implements Serializable {
    public int businessId;
    public int orderType;
    public String driverId;
    public String phone;
    public String token;
    public String from;
    public String loginFrom;
    public String travel;

    public void setBusinessId(int v) { businessId = v; }
    public void setOrderType(int v) { orderType = v; }
    public void setDriverId(String v) { driverId = v; }
    public void setPhone(String v) { phone = v; }
    public void setToken(String v) { token = v; }
    public String uid;
    public int source;
    public void setUid(String v) { uid = v; }
    public void setSource(int v) { source = v; }
    public void setFrom(String v) { from = v; }
    public void setLoginFrom(String v) { loginFrom = v; }
    public void setTravel(String v) { travel = v; }
}
