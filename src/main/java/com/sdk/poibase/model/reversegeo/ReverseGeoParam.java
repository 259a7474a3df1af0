/*
 * Holds the request fields for a reverse geocode, sent along with the caller's identity (token,
 * user_id, phone) and product id.
 */
package com.sdk.poibase.model.reversegeo;

import java.io.Serializable;

/** What place is at (select_lat, select_lng), asked from the user's position (user_loc_lat/lng). */
public class ReverseGeoParam implements Serializable {
    public double user_loc_lat;
    public double user_loc_lng;
    public double select_lat;
    public double select_lng;
    public int city_id;
    /**
     * By default positions are gcj02 and the answer comes in simplified Chinese; callers can
     * change either for each request.
     */
    public String coordinate_type = "gcj02";
    public String lang = "zh-CN";
    public String requester_type;
    public int productid;
    public String acc_key;
    public String token;
    public String user_id;
    public String phone;

    @Override
    public String toString() {
        return "ReverseGeoParam{select=" + select_lat + "," + select_lng + ", user=" + user_loc_lat + "," + user_loc_lng + "}";
    }
}
