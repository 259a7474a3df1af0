/*
 * Declares the two lookups the suggestion feature needs: a text search for POIs within a city, and
 * reverse geocoding of a coordinate, each reporting asynchronously through a SugCallback.
 */
package com.didi.map.sug.business.service;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.map.sug.business.data.QueryAddress;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didi.map.sug.business.data.SugDriverInfo;
import com.didi.map.sug.net.SugCallback;

public interface SugService {

    void searchPoi(Context context, SugDriverInfo driverInfo, String query, int currentCityId, SugCallback<QueryAddress> callback);

    void reverseGeocode(Context context, SugDriverInfo driverInfo, LatLng location, SugCallback<ReverseAddress> callback);
}
