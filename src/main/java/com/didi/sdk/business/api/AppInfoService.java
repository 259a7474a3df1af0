/*
 * Forwards each app-info query to an AppInfoApi looked up once through ServiceLoader, returning
 * null, 0 or false when none was found. The other methods derive from those answers or from
 * neighbouring facades. Release flags negate isDebug, colour names reuse the theme colour, and
 * versionCode parses the code string. Order, driver, device and context queries go to
 * BroadOrderService, UserInfoProvider, DeviceInfo and AppContextProvider.
 */
package com.didi.sdk.business.api;

import android.content.Context;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The app-info facade: forwards to the AppInfoApi that ServiceRegistry registers (AppInfoProvider).
 * The other names callers use are derived from it (highlight colour = theme colour, release = not
 * debug, app version = version name, ...). AppInfo and getService() give this one.
 */
public final class AppInfoService {
    private static final class Holder {
        static final AppInfoService INSTANCE = new AppInfoService();
    }

    public static AppInfoService getInstance() {
        return Holder.INSTANCE;
    }

    public static AppInfoService getService() {
        return getInstance();
    }

    /**
     * Null when ServiceLoader finds no AppInfoApi; each forwarding getter tests it first.
     */
    private final AppInfoApi delegate = ServiceLoader.load(AppInfoApi.class).get();

    private AppInfoService() {
    }

    public String getAppName() {
        return delegate != null ? delegate.getAppName() : null;
    }

    public int getAppIconRes() {
        return delegate != null ? delegate.getAppIconRes() : 0;
    }

    public boolean isDebug() {
        // Without a delegate this is false, so isRelease and its aliases report true and
        // getTitleBannerText returns "".
        return delegate != null ? delegate.isDebug() : false;
    }

    public String getPackageName() {
        return delegate != null ? delegate.getPackageName() : null;
    }

    public String getVersionName() {
        return delegate != null ? delegate.getVersionName() : null;
    }

    public String getVersionCode() {
        return delegate != null ? delegate.getVersionCode() : null;
    }

    public String getChannel() {
        return delegate != null ? delegate.getChannel() : null;
    }

    public String getChannelId() {
        return delegate != null ? delegate.getChannelId() : null;
    }

    public int getThemeColor() {
        return delegate != null ? delegate.getThemeColor() : 0;
    }

    public String getThemeColorHex() {
        return delegate != null ? delegate.getThemeColorHex() : null;
    }

    public String getOmegaId() {
        return delegate != null ? delegate.getOmegaId() : null;
    }

    public String getProductId() {
        return delegate != null ? delegate.getProductId() : null;
    }

    public String getBizLineId() {
        return delegate != null ? delegate.getBizLineId() : null;
    }

    public String getRoleType() {
        return delegate != null ? delegate.getRoleType() : null;
    }

    public String getAppKey() {
        return delegate != null ? delegate.getAppKey() : null;
    }

    public String getSourceId() {
        return delegate != null ? delegate.getSourceId() : null;
    }

    public String getAccessKeyId() {
        return delegate != null ? delegate.getAccessKeyId() : null;
    }

    public int getAppId() {
        return delegate != null ? delegate.getAppId() : 0;
    }

    public String getBusinessId() {
        return delegate != null ? delegate.getBusinessId() : null;
    }

    public String getDeviceInfo() {
        return delegate != null ? delegate.getDeviceInfo() : null;
    }

    public String getFullVersion() {
        return delegate != null ? delegate.getFullVersion() : null;
    }

    public String getAppType() {
        return delegate != null ? delegate.getAppType() : null;
    }

    public boolean isDebuggable() {
        return isDebug();
    }

    public boolean isRelease() {
        return !isDebug();
    }

    public boolean isReleaseBuild() {
        return isRelease();
    }

    public boolean isReleaseEnv() {
        return isRelease();
    }

    /** The id of the broadcast order on screen (the order texts name it), or "". */
    public String getOrderNumber() {
        com.didi.sdk.business.api.broadorder.model.OrderInfo order =
                com.didi.sdk.business.api.broadorder.BroadOrderService.getInstance().getCurrentOrder();
        // Gives "" rather than null both when no order is current and when the order carries no
        // id.
        return order != null && order.getOrderId() != null ? order.getOrderId() : "";
    }

    /** The app's language tag (e.g. zh-CN). */
    public String getLanguage() {
        // The full language tag, for example "zh-CN", unlike AppContext.getLanguage, which returns
        // only "zh".
        return java.util.Locale.getDefault().toLanguageTag();
    }

    /** The highlight colour as "#rrggbb", for html text. */
    public String getHighlightColor() {
        return getThemeColorHex();
    }

    public int getTextColor() {
        return getThemeColor();
    }

    public int defaultColor() {
        return getThemeColor();
    }

    public String getPrimaryColorStr() {
        return getThemeColorHex();
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public int versionCode() {
        String code = getVersionCode();
        try {
            // The code is trimmed before parsing, so " 123 " gives 123 and null gives 0. Text such
            // as "1.2", or a number beyond the int range, throws NumberFormatException and also
            // yields 0.
            return code == null ? 0 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getBuildNumber() {
        return getVersionCode();
    }

    public String getApkInfo() {
        return getFullVersion();
    }

    /** The map SDK's key is the app key. */
    public String getQkey() {
        return getAppKey();
    }

    public String getPlatformType() {
        return getProductId();
    }

    public String getDeviceIdExtra() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    public long getDriverId() {
        return UserInfoProvider.getInstance().getDriverId();
    }

    public String getCarLevel() {
        return UserInfoProvider.getInstance().getCarLevel();
    }

    public Context getContext() {
        return AppContextProvider.getInstance().getContext();
    }

    public Context getAppContext() {
        return getContext();
    }

    /** True when no activity of the app is on top. */
    public boolean isInBackground() {
        // A null top activity counts as background, so this is also true when no ContextService
        // was found.
        return AppContextProvider.getInstance().getTopActivity() == null;
    }

    /** The title bar's banner in a debug build: the backend the app talks to. */
    public String getTitleBannerText() {
        // Debug builds show the base URL from ServiceUrlProvider; any other build gets "".
        return isDebug() ? ServiceUrlProvider.getInstance().getBaseUrl() : "";
    }
}
