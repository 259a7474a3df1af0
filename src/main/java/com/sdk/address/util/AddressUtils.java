package com.sdk.address.util;

import com.sdk.poibase.AddressParam;

/** Rules of the address page. */
public final class AddressUtils {

    private AddressUtils() {
    }

    /** Whether a "no result" page may offer to save a home or company: not when the page already picks one, nor when they are hidden. */
    public static boolean canAddCommonAddress(AddressParam param) {
        return param != null && !param.hideHomeCompany && param.addressType != 3 && param.addressType != 4;
    }
}
