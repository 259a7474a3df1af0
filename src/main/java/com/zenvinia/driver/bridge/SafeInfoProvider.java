/*
 * Answers device-information queries by forwarding to a security helper, a device utility, a time
 * utility and the language manager, reading each value fresh and passing the application context
 * where needed. getLanguage and getAppLanguage return the same value.
 */
package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DeviceInfoService;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.TimeUtilsKt;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.other.lang.LanguageManager;

@ServiceProvider
public class SafeInfoProvider implements DeviceInfoService {

    @Override
    public String getAndroidId() {
        return com.didichuxing.security.safecollector.SecurityHelper.getAndroidId(
                AppContextProvider.getInstance().getContext());
    }

    @Override
    public String getDeviceId() {
        // The device id comes from a different helper than the Android id and the IMEI.
        return AndroidUtil.DeviceInfo.getDeviceId(AppContextProvider.getInstance().getContext());
    }

    @Override
    public String getImei() {
        return com.didichuxing.security.safecollector.SecurityHelper.getImei(
                AppContextProvider.getInstance().getContext());
    }

    @Override
    public String getOsVersion() {
        return com.didichuxing.security.safecollector.SecurityHelper.getOsVersion();
    }

    @Override
    public String getSecurityId() {
        // The security id comes from the time utility, not from the device helpers.
        return TimeUtilsKt.securityId();
    }

    @Override
    public String getLanguage() {
        return LanguageManager.getInstance().getLanguage();
    }

    @Override
    public String getAppLanguage() {
        return LanguageManager.getInstance().getLanguage();
    }
}
