package com.sdk.poibase.model.city;

import java.io.Serializable;

/** A city the picker offers: its id, name and initial letter (for the index). */
public class RpcCity implements Serializable {
    public int cityId;
    public String name;
    public String letter;
    public double lat;
    public double lng;
    /** The list group the city is shown under: its initial (A-Z), or a named group. */
    public String group;
    /** Set for a city abroad: its country, and its name and country in a second language. */
    public String country_name;
    public String extra_city_name;
    public String extra_country_name;

    /** A city abroad, listed with its country. */
    public boolean isForeign() {
        return country_name != null && !country_name.isEmpty();
    }

    @Override
    public String toString() {
        return "RpcCity{" + cityId + " " + name + "}";
    }
}
