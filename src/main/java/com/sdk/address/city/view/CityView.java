/*
 * Calls the presenter makes on the city page: the progress, content, empty, error and no-search
 * states, the current-city row, the selected tab, and the list with its keyword.
 */
package com.sdk.address.city.view;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/** What the city presenter drives on the city page. */
public interface CityView {
    void updateCurrentCityView(boolean isInternationCity, RpcCity currentCity);

    void updateCurrentCityView(boolean isDomesticTabSelect);

    void updateView(ArrayList<RpcCity> city, String keyword, boolean isShowCityTitle);

    void showProgressDialog(String message, boolean ensbleTouch);

    void showProgressDialog(boolean ensbleTouch);

    void showProgressDialogV2(String message, boolean ensbleTouch);

    void dismissProgressDialog();

    void dismissProgressDialogV2();

    void showContentView();

    void showErrorView(String message, boolean ensbleTouch);

    void showEmptyView();

    void showNoSearchView();

    /**
     * Checked before each asynchronous reply touches the page; true makes the presenter drop the
     * reply.
     */
    boolean isFragmentDetached();

    void updateCityTopTabViewVisible(boolean isNeed);

    void updateSelectedTabView(int isCityOrDestination);

    void updateIndexControlViewVisible(boolean isNeedShow);

    void showToastError(String message);

    void showToastErrorV2(String message);
}
