/*
 * Carries a place's base fields and gives two views derived from them: a field-by-field copy and
 * the city the place lies in.
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/** A place's base data as the place services send it. */
public class RpcPoiBaseInfo implements Serializable {
    public String poi_id;
    public String displayname;
    public String address;
    public double lat;
    public double lng;
    public int city_id;
    public String city_name;
    /**
     * Positions count as gcj02 unless the sender sets another system; toCity does not carry this
     * field, so the city's lat and lng come with no coordinate type.
     */
    public String coordinate_type = "gcj02";
    public String searchId;
    public String addressAll;
    public String srctag;

    @Override
    public String toString() {
        return "RpcPoiBaseInfo{" + poi_id + " " + displayname + " (" + lat + "," + lng + ") city=" + city_id + "}";
    }

    /** A copy of the place's fields. */
    public RpcPoiBaseInfo copy() {
        // The copy is shallow, but its fields are primitives and immutable strings, so assigning
        // new values to the copy leaves this object unchanged.
        RpcPoiBaseInfo c = new RpcPoiBaseInfo();
        c.poi_id = poi_id;
        c.displayname = displayname;
        c.address = address;
        c.lat = lat;
        c.lng = lng;
        c.city_id = city_id;
        c.city_name = city_name;
        c.coordinate_type = coordinate_type;
        c.searchId = searchId;
        c.addressAll = addressAll;
        c.srctag = srctag;
        return c;
    }

    /** The place's city (id, name and the place's position). */
    public RpcCity toCity() {
        RpcCity city = new RpcCity();
        city.cityId = city_id;
        city.name = city_name;
        city.lat = lat;
        city.lng = lng;
        return city;
    }
}
