package com.sdk.address.city.presenter;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/** The city page's logic: fetch the city list, show it, filter it by a typed key. */
public interface CityPresenter {
    void requestCities(int productId, boolean gatherHotCity, boolean showAllCity);

    void showCities(ArrayList<RpcCity> cities);

    void filterCities(String searchKey);

    /** Selects the tab: 1 the cities, 2 the destinations. */
    void switchTab(int tab);
}
