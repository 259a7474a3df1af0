/*
 * Implemented by the page and driven by AddressPresenterImpl. The presenter picks the content with
 * showSuggestions, showNoResult, showRecentLayout or showErrorState. It fills the home and company
 * entries through their setters and hands back the chosen place with returnAddress.
 */
package com.sdk.address.address.view;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/** What the address presenter drives on the address page. */
public interface AddressView {
    /**
     * isRec tells recommended places from suggestions for a typed query.
     */
    void showSuggestions(boolean isRec, RpcRecSug.RecSugInfo recSugInfo, ArrayList<RpcPoi> sugPois);

    void showContentView();

    void setCommonBarVisible(boolean visible);

    void setTipsVisible(boolean visible);

    void notifyOperationStatus(int x);

    void showTips(TipsInfo tipsInfo);

    void setHomeAddress(RpcCommonPoi home);

    void setCompanyAddress(RpcCommonPoi company);

    void showErrorState(boolean hasError, String tips, boolean hasSearchBar);

    void showNoResult();

    void showRecentLayout();

    void returnAddress(int addressType, RpcPoi poi);

    void removeLoadingFooter(String s);

    void removeNoMoreFooter(boolean b);

    void removeMoreFooter(boolean b);

    void updatePoi(RpcPoi recRpcPoi);
}
