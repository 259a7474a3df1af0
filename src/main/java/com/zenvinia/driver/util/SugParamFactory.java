/*
 * Opens the address search screen for a fragment, passing the given hint, address type and request
 * code. It fills an AddressParam with the current location, product and city ids from the info
 * services, and fixed map, language and search options. It then asks AddressPicker to start the
 * search. User phone, uid and token are not copied into the param; the nested callback reads them
 * from UserInfoService when asked.
 */
package com.zenvinia.driver.util;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.ProductInfoService;
import com.didi.sdk.business.api.UserInfoService;
import com.zenvinia.driver.psg.location.LocationProvider;
import com.sdk.address.AddressPicker;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.UserInfoCallback;

import java.io.Serializable;

public class SugParamFactory {


    /**
     * 启动搜索页面
     */
    public static void startAddressSearch(Fragment fragment, String searchHint, int addressType, int requestCode) {
        // A null fragment, or one with no activity, returns without doing anything.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        AddressParam param = new AddressParam();

        param.getUserInfoCallback = new GetUserInfoCallback();
        param.mapType = "dmap";
        param.currentAddress = LocationProvider.getCurrentAddress();
        // The target address is the same object as the current address, so the search starts from
        // the user's position.
        param.targetAddress = param.currentAddress;

        param.searchHint = searchHint;
        param.requester_type = "2";
        param.accKey = "YOUR_MAP_ACC_KEY";
        // parseInt throws NumberFormatException if the product id, city id or access key id is not a
        // decimal integer. Only AddressException is caught below.
        param.productid = Integer.parseInt(ProductInfoService.getInstance().getProductId()); // 产品ID
        param.lang = "zh-CN";
        param.coordinate_type = "gcj02";
        param.city_id = Integer.parseInt(UserInfoService.getInstance().getCityId());
        param.accessKeyId = Integer.parseInt(ProductInfoService.getInstance().getAccessKeyId());
        param.addressType = addressType;
        param.hideHomeCompany = true;
        param.showAllCity = true;
        param.canSelectCity = true;
        param.isCrossCity = false;
        param.order_type = "1";
        param.departure_time = "1";

        // Only AddressException is swallowed, and the caller gets no sign that the search did not
        // open.
        try {
            AddressPicker.getInstance(fragment.getActivity()).startSearch(fragment, param, requestCode);
        } catch (AddressException e) {
            // 无法打开地址搜索页时忽略
        }
    }


    /**
     * Reads each value from UserInfoService on every call instead of caching it, so it returns the
     * values current at call time. It also implements Serializable alongside the callback
     * interface.
     */
    private static class GetUserInfoCallback implements UserInfoCallback, Serializable {
        private GetUserInfoCallback() {
        }

        @Override
        public String getPhone() {
            return UserInfoService.getInstance().getPhone();
        }

        @Override
        public String getUid() {
            return UserInfoService.getInstance().getUid();
        }

        @Override
        public String getToken() {
            return UserInfoService.getInstance().getToken();
        }
    }

}
