package com.sdk.poibase.model.city;

import java.io.Serializable;

/** A city the picker offers: its id, name and initial letter (for the index). */
public class RpcCity implements Serializable {
    public int cityId;
    public String name;
    public String letter;
    public double lat;
    public double lng;
    public int group;

    @Override
    public String toString() {
        return "RpcCity{" + cityId + " " + name + "}";
    }
}
