/*
 * Every method except setSessionId takes the page's AddressParam, so each call carries the page's
 * parameters instead of relying on ones set earlier.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/** The address page's logic: recommendations, suggestions for a query, and what a chosen place leads to. */
public interface AddressPresenter {
    void setSessionId(int sessionId);

    void onLogout(AddressParam param);

    void selectPoi(AddressParam param, RpcPoi poi);

    void saveCommonAddress(AddressParam param, RpcPoi poi);

    void confirmPoi(AddressParam param, RpcPoi poi);

    /**
     * The result of recording the click comes back through callback, not as a return value.
     */
    void trackPoiClick(AddressParam param, RpcPoiBaseInfo poi, ResultCallback<String> callback);

    void loadRecommend(AddressParam param);

    void loadSuggestion(AddressParam param, String query, boolean fromEditorAction);

    void recordSelectedAddress(AddressParam param, RpcPoi poi);
}
