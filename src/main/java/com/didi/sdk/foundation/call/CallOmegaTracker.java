/*
 * Sends two analytics events through OmegaSDK.trackEvent, one when a phone dialog is shown and one
 * when its button is clicked. Each builds a fresh map with page, business id, order id, car level
 * and message text. Business id and car level are read from UserInfoProvider at call time.
 */
package com.didi.sdk.foundation.call;

import com.didi.sdk.business.api.UserInfoProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class CallOmegaTracker {

    public static void trackPhonePopShow(String page, String orderId, String msgTxt) {
        Map<String, Object> tmp = new HashMap<>();
        tmp.put("page", page);
        tmp.put("business_id", UserInfoProvider.getInstance().getBusinessId());
        tmp.put("order_id", orderId);
        tmp.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
        tmp.put("msg_txt", msgTxt);
        OmegaSDK.trackEvent("kf_phonePop_sw", tmp);
    }

    /**
     * Same fields as the show event plus the button text under bt_txt. HashMap accepts null
     * values, so missing inputs are passed on as nulls.
     */
    public static void trackPhonePopClick(String page, String orderId, String msgTxt, String btnTxt) {
        Map<String, Object> tmp = new HashMap<>();
        tmp.put("page", page);
        tmp.put("business_id", UserInfoProvider.getInstance().getBusinessId());
        tmp.put("order_id", orderId);
        tmp.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
        tmp.put("msg_txt", msgTxt);
        tmp.put("bt_txt", btnTxt);
        OmegaSDK.trackEvent("kf_phonePop_bt_ck", tmp);
    }
}
