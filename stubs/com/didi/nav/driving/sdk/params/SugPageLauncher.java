// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.nav.sdk.common.assistant.SugPageCallBack;
import com.didi.nav.sdk.common.utils.NavLog;
import com.sdk.address.AddressPicker;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Opens the place search (the address picker) for the page's result, in the city given (the
 * page's): the picked place comes back in onActivityResult under "ExtraAddressResult".
 */
public class SugPageLauncher {
    private boolean cutout;

    public void setCutout(boolean isCutout) {
        cutout = isCutout;
    }

    public boolean startSugPage(Activity activity, String hint, String cityId, String cityName, int requestCode) {
        return startSugPageWithQuery(activity, hint, cityId, cityName, null, null, requestCode);
    }

    public boolean startSugPageWithQuery(Activity activity, String hint, String cityId, String cityName, String query,
                                         SugPageCallBack callBack, int requestCode) {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.managerCallback = new SugAddressManagerCallback();
        param.addressType = 2;
        param.showSelectCity = true;
        param.searchHint = hint;
        param.query = query;
        param.requester_type = SelfDrivingParams.getInstance().getRequesterType();
        param.accKey = SelfDrivingParams.getInstance().getAccKey();
        param.productid = SelfDrivingParams.getInstance().getProductId();
        param.hideHomeCompany = true;
        param.currentAddress = PoiParamHelper.getInstance().getCurrentAddress(activity);
        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            param.city_id = Integer.parseInt(cityId);
            // the search starts in the page's city, at the driver's place when it is known
            param.targetAddress = param.currentAddress != null ? param.currentAddress : new RpcPoiBaseInfo();
            param.targetAddress.city_id = param.city_id;
            param.targetAddress.city_name = cityName;
        }
        try {
            AddressPicker.getInstance(activity).startSearch(activity, param, requestCode);
            return true;
        } catch (AddressException e) {
            NavLog.error("SugPageLauncher", "startSugPage: " + e.getMessage());
            return false;
        }
    }
}
