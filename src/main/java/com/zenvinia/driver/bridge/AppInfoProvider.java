/*
 * Supplies the app's identity to shared modules. It provides fixed ids and codes, version data
 * from a security helper, a channel read from the package with a default fallback, and a
 * resource-backed name and theme color. The name, theme color and full version string are computed
 * on first use and kept in fields. The channel is looked up again on every call.
 */
package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoApi;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.zenvinia.driver.util.DeviceUtil;

@ServiceProvider
public class AppInfoProvider implements AppInfoApi {

    private boolean debug = false;
    private String channel = null;
    private String appName = null;
    private int themeColor = 0;
    private String versionName = null;

    @Override
    public String getAppName() {
        // Read from a string resource once; a null field means it is not loaded yet.
        if (appName == null) {
            appName = AppContextProvider.getInstance().getContext().getResources().getString(2131755137);
        }
        return appName;
    }

    @Override
    public int getAppIconRes() {
        return 2131231474;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public String getPackageName() {
        return com.didichuxing.security.safecollector.SecurityHelper.getPackageName();
    }

    @Override
    public String getVersionName() {
        return com.didichuxing.security.safecollector.SecurityHelper.getVersionName();
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(com.didichuxing.security.safecollector.SecurityHelper.getVersionCode());
    }

    @Override
    public String getChannel() {
        // The channel is re-read on every call and overwrites the field, so the field is not a
        // cache; a blank result falls back to the default channel.
        channel = com.bytedance.hume.readapk.HumeSDK.getChannel(AppContextProvider.getInstance().getContext());
        if (SpannableUtilsKt.isBlankText(channel)) {
            channel = com.zenvinia.driver.other.channel.ChannelResolver.getDefaultChannel();
        }
        return channel;
    }

    @Override
    public String getChannelId() {
        return com.zenvinia.driver.other.channel.ChannelResolver.getChannelId();
    }

    @Override
    public int getThemeColor() {
        // 0 doubles as the not-loaded marker, so a resource color whose value is 0 would be
        // re-read on each call.
        if (themeColor == 0) {
            themeColor = AppContextProvider.getInstance().getContext().getResources().getColor(2131100706);
        }
        return themeColor;
    }

    @Override
    public String getThemeColorHex() {
        return "#7F00FF";
    }

    @Override
    public String getOmegaId() {
        return OmegaSDK.getOmegaId();
    }

    /**
     * These fixed identifier strings and numbers are returned as-is; getProductId and getAppType
     * return the same value.
     */
    @Override
    public String getProductId() {
        return "15";
    }

    @Override
    public String getBizLineId() {
        return "31";
    }

    @Override
    public String getRoleType() {
        return "2";
    }

    @Override
    public String getAppKey() {
        return "130001";
    }

    @Override
    public String getSourceId() {
        return "430";
    }

    @Override
    public String getAccessKeyId() {
        return "4800";
    }

    @Override
    public int getAppId() {
        return 102;
    }

    @Override
    public String getBusinessId() {
        return "kflower.driver";
    }

    @Override
    public String getDeviceInfo() {
        return DeviceUtil.getDeviceInfo(AppContextProvider.getInstance().getContext());
    }

    @Override
    public String getFullVersion() {
        // Built once from the version name, code and channel; for example, name 2.1.0 and code 210
        // give 2.1.0(210), followed by the fixed build tag and the channel. The channel is
        // captured at the first call and not refreshed.
        if (SpannableUtilsKt.isBlankText(versionName)) {
            versionName = getVersionName() + "(" + getVersionCode() + ")-kf32-release-2022.09.07_11:35:29-" + getChannel();
        }
        return versionName;
    }

    @Override
    public String getAppType() {
        return "15";
    }
}
