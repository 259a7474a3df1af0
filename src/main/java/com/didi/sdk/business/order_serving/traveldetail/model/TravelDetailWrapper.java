/*
 * Holds one NTripInfoResponse, which may be null, and exposes its travel list. The list getter
 * returns null when either the response or its travel_list is missing.
 */
package com.didi.sdk.business.order_serving.traveldetail.model;

import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;

import java.util.List;

public class TravelDetailWrapper {
    private final NTripInfoResponse response;

    public TravelDetailWrapper(NTripInfoResponse response) {
        this.response = response;
    }

    public List<NTripInfoResponse.TravelDetail> getTravelList() {
        if (response != null && response.travel_list != null){
            return response.travel_list;
        }
        return null;
    }

    public NTripInfoResponse getResponse() {
        return response;
    }
}
