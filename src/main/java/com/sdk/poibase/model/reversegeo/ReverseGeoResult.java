/*
 * Holds the server's answer to a reverse geocode: an error number, a message and the places found.
 */
package com.sdk.poibase.model.reversegeo;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

/** The places at a point, nearest first. */
public class ReverseGeoResult implements Serializable {
    public int errno;
    public String errmsg;
    public ArrayList<RpcPoi> rego_result;

    @Override
    public String toString() {
        // A null list counts as zero places, so logging the result never throws.
        return "ReverseGeoResult{errno=" + errno + ", places=" + (rego_result == null ? 0 : rego_result.size()) + "}";
    }
}
