/*
 * Declares an asynchronous request for the city list of a given version.
 */
package com.didi.map.sug.business.service;

import com.didi.map.sug.business.data.CityList;
import com.didi.map.sug.net.SugCallback;

public interface CityService {
    
    void getCities(int version, SugCallback<CityList> callback);
}
