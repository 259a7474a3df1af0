/*
 * Holds the city-list reply as Gson fills it from JSON: each serialized name maps one reply key
 * onto a field, and each City entry carries an id, a name, a letter and a latitude and longitude.
 */
package com.didi.map.sug.business.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of /api/v2/getCities: the cities served, at a list version. */
public class CityList {
    @SerializedName("errno")
    public int errno;
    @SerializedName("version")
    public int version;
    @SerializedName("cities")
    public List<City> cities;

    public static class City {
        @SerializedName("cityid")
        public int cityId;
        @SerializedName("name")
        public String name;
        @SerializedName("letter")
        public String letter;
        @SerializedName("lat")
        public double lat;
        @SerializedName("lng")
        public double lng;
    }
}
