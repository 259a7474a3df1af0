package com.didi.sdk.business.api;

/** The device's identity, as ServiceRegistry registers it (SafeInfoProvider). */
public interface SafeInfoService {
    String getAndroidId();

    String getDeviceId();

    String getImei();

    String getOsVersion();

    /** The device fingerprint (ddfp). */
    String getSecurityId();

    String getLanguage();

    String getAppLanguage();
}
