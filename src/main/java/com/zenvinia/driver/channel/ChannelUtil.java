package com.zenvinia.driver.channel;

import com.bytedance.hume.readapk.HumeSDK;
import com.didi.sdk.business.api.AppContextProvider;
import com.zenvinia.driver.other.channel.ChannelResolver;

/**
 * The app's two channels: the platform's (the build's, from the manifest) and the market's
 * (written into the installed APK; null when the APK carries none).
 */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    public static String getPlatformChannel() {
        return ChannelResolver.getDefaultChannel();
    }

    public static String getMarketChannel() {
        return HumeSDK.getChannel(AppContextProvider.getInstance().getContext());
    }
}
