/*
 * Declares the identity, build, channel and theme values that AppInfoService reads through its
 * looked-up delegate. The version code is a String here; AppInfoService.versionCode parses it to
 * an int and treats missing or non-numeric text as 0.
 */
package com.didi.sdk.business.api;

/** The app's identity and build facts, as ServiceRegistry registers them (AppInfoProvider). */
public interface AppInfoApi {
    String getAppName();

    int getAppIconRes();

    boolean isDebug();

    String getPackageName();

    String getVersionName();

    String getVersionCode();

    String getChannel();

    String getChannelId();

    int getThemeColor();

    String getThemeColorHex();

    String getOmegaId();

    String getProductId();

    String getBizLineId();

    String getRoleType();

    String getAppKey();

    String getSourceId();

    String getAccessKeyId();

    int getAppId();

    String getBusinessId();

    String getDeviceInfo();

    String getFullVersion();

    String getAppType();
}
