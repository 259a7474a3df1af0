// Stand-in for the maker's navigation SDK (com.didi.common.navigation), which the tree lacks.
package com.didi.common.navigation.data;

/** Who navigates: the trip and driver the route requests carry. */
public class MapEnvParams {
    public String travelId;
    public String countryCode;
    public String token;
    public long driverId;
    public String phone;
    public String orderId;

    @Override
    public String toString() {
        return "MapEnvParams{travelId=" + travelId + ", countryCode=" + countryCode + ", driverId=" + driverId + "}";
    }
}
