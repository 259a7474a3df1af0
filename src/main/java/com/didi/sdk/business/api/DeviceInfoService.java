package com.didi.sdk.business.api;

/** The name SafeInfoProvider implements; getInstance() gives the DeviceInfo facade. */
public interface DeviceInfoService extends SafeInfoService {
    static DeviceInfo getInstance() {
        return DeviceInfo.getInstance();
    }
}
