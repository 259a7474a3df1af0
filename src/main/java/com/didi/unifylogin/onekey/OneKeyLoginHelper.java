package com.didi.unifylogin.onekey;

import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;

/** One-key login (the carrier vouches for the SIM's number): available only with a phone model. */
public final class OneKeyLoginHelper {
    private static volatile OneKeyPhoneModel phoneModel;
    private static volatile String carrierToken;

    private OneKeyLoginHelper() {
    }

    public static OneKeyPhoneModel getPhoneModel() {
        return phoneModel;
    }

    /** Sets what the carrier reported: the number model and its one-time token. */
    public static void setCarrierResult(OneKeyPhoneModel model, String token) {
        phoneModel = model;
        carrierToken = token;
    }

    public static String getCarrierToken() {
        return carrierToken;
    }

    public static boolean isAvailable() {
        return phoneModel != null && carrierToken != null;
    }
}
